/*
 * Single-method callback interface that receives one untyped result object.
 */
package uz.droid.orm;

public interface DBCallback {
    void onComplete(Object result);
}
