package com.ng.integrations.commons.dto;

import lombok.Data;

/**
 * The outcome of a call: the reply body and its HTTP status code.
 */
@Data
public class ResponseDetails {
	private Object body;
	private int responseCode;
}
