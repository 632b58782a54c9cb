/*
 * Receives an operation's untyped result through a single completion method.
 */
package com.gartavan.dao;

public interface DBCallback {
	public void onComplete(Object result);
}
