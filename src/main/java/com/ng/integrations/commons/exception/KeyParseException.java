package com.ng.integrations.commons.exception;

/**
 * A key could not be read from its PEM text.
 */
public class KeyParseException extends Exception {

	public KeyParseException(String message) {
		super(message);
	}

	public KeyParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
