/*
 * Maps a JSON response whose single value sits under the exact key APIResponse, kept as a raw
 * string.
 */
package com.ng.integrations.canara.cersai.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class RespBody
{
    public String getAPIResponse()
    {
        return aPIResponse;
    }

    @JsonProperty("APIResponse")
    public void setAPIResponse(String aPIResponse)
    {
        this.aPIResponse = aPIResponse;
    }

    /**
     * Pins the key so Jackson does not derive a different name from the unusual accessor casing.
     */
    @JsonProperty("APIResponse")
    public String aPIResponse;
}
