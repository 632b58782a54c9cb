/*
 * Empty marker interface; implementing it adds no methods to a class.
 */
package uz.droid.orm.model;

public interface DBObject {
}
