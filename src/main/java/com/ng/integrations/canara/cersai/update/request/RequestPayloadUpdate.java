/*
 * Holds the top-level body of a modification request: a modification-details object and a hash
 * string, which Jackson writes and reads under the capitalised keys SIModificationDetails and
 * RequestHash.
 */
package com.ng.integrations.canara.cersai.update.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class RequestPayloadUpdate {

    @JsonProperty("SIModificationDetails")
    public SIModificationDetails sIModificationDetails;
    @JsonProperty("RequestHash")
    public String requestHash;

    public SIModificationDetails getSIModificationDetails() {
        return sIModificationDetails;
    }

    public String getRequestHash() {
        return requestHash;
    }

    @JsonProperty("SIModificationDetails")
    public void setSIModificationDetails(SIModificationDetails sIModificationDetails) {
        this.sIModificationDetails = sIModificationDetails;
    }

    @JsonProperty("RequestHash")
    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
    }

}
