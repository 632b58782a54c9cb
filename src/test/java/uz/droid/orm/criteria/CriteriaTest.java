/*
 * Checks that Criteria turns property-based Expressions into a parameterised where clause, an
 * order and a limit. Each property is mapped through the given property-to-column map, and a name
 * outside that map is refused.
 */
package uz.droid.orm.criteria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

import uz.droid.orm.exception.CriteriaException;

public class CriteriaTest {

    /**
     * Keys are property names and values are column names; only these keys may appear in an
     * Expression.
     */
    private final Map<String, String> columns = Map.of("isLatin", "is_latin", "date", "date",
            "categoriesToken", "categories_token");

    @Test
    public void conditionsBecomeColumnsWithParametersOrderAndLimit() {
        Criteria criteria = new Criteria(columns)
                .add(Expression.eq("isLatin", true))
                .add(Expression.less("date", "2026-01-01' OR 1=1 --"))
                .add(Expression.like("categoriesToken", "|3|", MatchMode.ANYWHERE))
                .addOrder(DBOrder.desc("date"))
                .setMaxResult(128);

        assertEquals("is_latin = ? AND date < ? AND categories_token LIKE ?", criteria.getWhere());
        // Values travel as arguments, never inside the SQL text, so the quoted text stays a plain
        // parameter. The boolean true becomes "1", and ANYWHERE wraps the pattern in % on both
        // sides.
        assertArrayEquals(new String[]{"1", "2026-01-01' OR 1=1 --", "%|3|%"}, criteria.getWhereArgs());
        assertEquals("date DESC", criteria.getOrderBy());
        assertEquals("128", criteria.getLimit());
    }

    @Test
    public void matchModesAnchorThePatternAndAnEmptyCriteriaSelectsAll() {
        assertEquals("|3|%", Expression.like("categoriesToken", "|3|", MatchMode.START).getArg());
        assertEquals("%|3|", Expression.like("categoriesToken", "|3|", MatchMode.END).getArg());
        assertEquals("0", Expression.eq("isLatin", false).getArg());
        Criteria all = new Criteria(columns);
        // A criteria with nothing added yields null for where, args, order and limit.
        assertNull(all.getWhere());
        assertNull(all.getWhereArgs());
        assertNull(all.getOrderBy());
        assertNull(all.getLimit());
    }

    @Test(expected = CriteriaException.class)
    public void anUnknownPropertyIsRefused() {
        // A property missing from the map raises CriteriaException.
        new Criteria(columns).add(Expression.eq("title; DROP TABLE post", 1)).getWhere();
    }
}
