/*
 * Pairs the security-interest details with a request hash; Jackson writes both under capitalized
 * JSON keys.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class RequestPayload {
  @JsonProperty("SecurityInterestDetails")
  public SecurityInterestDetails securityInterestDetails;
  @JsonProperty("RequestHash")
  public String requestHash;
}
