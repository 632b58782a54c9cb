/*
 * Runtime-retained field annotation giving a column name and an order that defaults to
 * Integer.MAX_VALUE.
 */
package com.gartavan.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
	public String name();
	public int columnOrder() default Integer.MAX_VALUE;
}
