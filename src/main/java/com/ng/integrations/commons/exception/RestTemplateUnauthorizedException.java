package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * A remote call refused with 401. The HTTP caller of an endpoint gets the status it carries, with
 * its message.
 */
public class RestTemplateUnauthorizedException extends ResponseStatusException {

	public RestTemplateUnauthorizedException(HttpStatus status, String message) {
		super(status, message);
	}

	public HttpStatus getStatusCode() {
		return getStatus();
	}
}
