/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package uz.droid.orm.exception;

public class CriteriaException extends RuntimeException {
    public CriteriaException(String errmsg) {
        super(errmsg);
    }
}
