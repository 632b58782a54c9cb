/*
 * Builds one parameterized condition on a property. Criteria replaces the property with its
 * column, joins the SQL fragments with AND and collects each argument in the same order.
 */
package uz.droid.orm.criteria;

/**
 * One condition on a property (a field name of the persistence class); its value goes into the
 * SQL as a parameter.
 */
public class Expression {

    private final String property;
    private final String operator;
    private final Object value;

    private Expression(String property, String operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public static Expression eq(String property, Object value) {
        return new Expression(property, "=", value);
    }

    public static Expression less(String property, Object value) {
        return new Expression(property, "<", value);
    }

    /**
     * Wraps the value in % wildcards by mode: ab with START gives ab%, with END gives %ab, and
     * with any other mode %ab%.
     */
    public static Expression like(String property, String value, MatchMode mode) {
        String pattern;
        switch (mode) {
            case START:
                pattern = value + "%";
                break;
            case END:
                pattern = "%" + value;
                break;
            default:
                pattern = "%" + value + "%";
                break;
        }
        return new Expression(property, "LIKE", pattern);
    }

    public String getProperty() {
        return property;
    }

    /**
     * Always exactly one placeholder, so getWhereArgs can pair each expression with one argument.
     */
    public String toSql(String column) {
        return column + " " + operator + " ?";
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    public String getArg() {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        // Every other value goes through String.valueOf, so a null value is sent as the text null
        // rather than as SQL NULL.
        return String.valueOf(value);
    }
}
