/*
 * Three-value enum whose constants are START, ANYWHERE and END.
 */
package uz.droid.orm.criteria;

public enum MatchMode {
    START, ANYWHERE, END
}
