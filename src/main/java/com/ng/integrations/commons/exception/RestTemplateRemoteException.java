package com.ng.integrations.commons.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * A failed remote call. The HTTP caller of an endpoint gets the status it carries, with its
 * message.
 */
public class RestTemplateRemoteException extends ResponseStatusException {

	public RestTemplateRemoteException(HttpStatus status, String message) {
		super(status, message);
	}

	public HttpStatus getStatusCode() {
		return getStatus();
	}
}
