package com.ng.integrations.canara.cersai.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * CERSAI's reply: a body whose APIResponse is encrypted.
 */
@Data
public class SiRegistrationResponse {
	@JsonProperty("Body")
	public RespBody body;
}
