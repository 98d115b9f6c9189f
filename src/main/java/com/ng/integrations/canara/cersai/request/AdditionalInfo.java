/*
 * Holds two strings that @JsonProperty binds to the capitalised JSON keys EntityCode and IV.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AdditionalInfo {
        @JsonProperty("EntityCode")
        public String entityCode;
        @JsonProperty("IV")
        public String iV;

}
