/*
 * Holds a type code and an optional property name: id() and the no-argument constructor give type
 * ID with a null property, while property(name) gives PROPERTY with that name.
 */
package uz.droid.orm.criteria;

public class Projection {
    public static final int ID = 101;
    public static final int PROPERTY = 102;

    private int type;
    private String property;

    public Projection() {
        this.type = ID;
    }

    public Projection(String property) {
        this.type = PROPERTY;
        this.property = property;
    }

    public static Projection id() {
        return new Projection();
    }

    public static Projection property(String property) {
        return new Projection(property);
    }
}
