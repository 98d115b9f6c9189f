/*
 * Holds the request body, which Jackson maps to the capitalized keys AdditionalInfo, SessionKey
 * and RequestPayload.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class Body {
	
	@JsonProperty("AdditionalInfo")
	public AdditionalInfo additionalInfo;
	@JsonProperty("SessionKey")
	public String sessionKey;
	@JsonProperty("RequestPayload")
	public String requestPayload;

}
