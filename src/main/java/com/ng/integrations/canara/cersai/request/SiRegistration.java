package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * The envelope sent to CERSAI: the login header and the encrypted body.
 */
@Data
public class SiRegistration {
	@JsonProperty("Header")
	public Header header;
	@JsonProperty("Body")
	public Body body;
}
