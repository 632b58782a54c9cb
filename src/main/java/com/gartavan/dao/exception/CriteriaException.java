/*
 * Unchecked exception carrying just a detail message; callers need not declare it.
 */
package com.gartavan.dao.exception;

public class CriteriaException extends RuntimeException {
	public CriteriaException(String detailMessage) {
		super(detailMessage);
	}
}
