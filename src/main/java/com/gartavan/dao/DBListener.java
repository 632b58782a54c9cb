/*
 * Callback contract where implementers get a single untyped Object through onComplete, so each
 * receiver must cast it to whatever type the caller passed.
 */
package com.gartavan.dao;

public interface DBListener {
	public void onComplete(Object result);
}
