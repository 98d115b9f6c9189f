/*
 * Holds login parameters and user and authentication type strings under capitalised JSON keys.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class Authinfo {
        /**
         * Stays null when the LoginParams key is absent from the input.
         */
        @JsonProperty("LoginParams")
        public List<String> loginParams;
        @JsonProperty("UserType")
        public String userType;
        @JsonProperty("AuthenticationType")
        public String authenticationType;

}
