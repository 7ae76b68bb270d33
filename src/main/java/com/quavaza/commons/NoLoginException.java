package com.quavaza.commons;

/**
 * Checked exception with no extra fields, so callers must catch or declare it.
 */
public class NoLoginException extends Exception {

	private static final long serialVersionUID = -6160508940713769946L;

	public NoLoginException() {
		super();
	}
	
	public NoLoginException(String detailMessage) {
		super(detailMessage);
	}
}
