/*
 * Runtime-visible field annotation with a required name and an order that defaults to
 * Integer.MAX_VALUE, the largest int.
 */
package uz.droid.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
    int columnOrder() default Integer.MAX_VALUE;
}
