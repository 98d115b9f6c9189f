/*
 * Wraps the dedupe registration request with a hash string, under capitalised JSON keys set by the
 * annotations.
 */
package com.ng.integrations.canara.cersai.dedupe.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class RequestPayloadDedupe {
    @JsonProperty("DeDupSIRegistrationRequest")
    public DeDupSIRegistrationRequest deDupSIRegistrationRequest;
    @JsonProperty("RequestHash")
    public String requestHash;

}
