package uz.droid.orm.criteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uz.droid.orm.exception.CriteriaException;

/**
 * Conditions (joined with AND), orders and a row limit over the properties of one persistence
 * class; turned into a WHERE clause with its arguments, an ORDER BY and a LIMIT.
 */
public class Criteria {

    private final Map<String, String> columns;
    private final List<Expression> expressions = new ArrayList<>();
    private final List<DBOrder> orders = new ArrayList<>();
    private int maxResult = -1;

    /**
     * @param columns column name by property (field) name
     */
    public Criteria(Map<String, String> columns) {
        this.columns = columns;
    }

    public Criteria add(Expression expression) {
        expressions.add(expression);
        return this;
    }

    public Criteria addOrder(DBOrder order) {
        orders.add(order);
        return this;
    }

    public Criteria setMaxResult(int maxResult) {
        this.maxResult = maxResult;
        return this;
    }

    /**
     * @return the WHERE clause without the keyword, or null when there are no conditions
     */
    public String getWhere() {
        if (expressions.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Expression e : expressions) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(e.toSql(column(e.getProperty())));
        }
        return sb.toString();
    }

    public String[] getWhereArgs() {
        if (expressions.isEmpty()) {
            return null;
        }
        String[] args = new String[expressions.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = expressions.get(i).getArg();
        }
        return args;
    }

    public String getOrderBy() {
        if (orders.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (DBOrder o : orders) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(o.toSql(column(o.getProperty())));
        }
        return sb.toString();
    }

    public String getLimit() {
        return maxResult < 0 ? null : String.valueOf(maxResult);
    }

    private String column(String property) {
        String column = columns.get(property);
        if (column == null) {
            throw new CriteriaException("Unknown property: " + property);
        }
        return column;
    }
}
