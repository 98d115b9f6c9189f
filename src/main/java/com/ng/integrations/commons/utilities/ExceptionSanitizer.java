package com.ng.integrations.commons.utilities;

public class ExceptionSanitizer {

	/**
	 * The exception's type and message on one line, so that a message cannot forge log lines.
	 */
	public static String sanitize(Exception e) {
		return (e.getClass().getName() + ": " + e.getMessage()).replaceAll("[\\r\\n]+", " ");
	}
}
