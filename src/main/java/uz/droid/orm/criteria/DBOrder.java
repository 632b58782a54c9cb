/*
 * One sort key on an entity property, made through asc or desc; Criteria renders it once the
 * property has been mapped to its column.
 */
package uz.droid.orm.criteria;

public class DBOrder {

    private final String property;
    private final boolean ascending;

    private DBOrder(String property, boolean ascending) {
        this.property = property;
        this.ascending = ascending;
    }

    public static DBOrder asc(String property) {
        return new DBOrder(property, true);
    }

    public static DBOrder desc(String property) {
        return new DBOrder(property, false);
    }

    public String getProperty() {
        return property;
    }

    /**
     * For example, column age with desc gives age DESC.
     */
    public String toSql(String column) {
        return column + (ascending ? " ASC" : " DESC");
    }
}
