/*
 * Holds address text and numeric codes; Lombok @Data adds accessors, equals, hashCode and
 * toString.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Address {
        public String pincodeValue;
        /**
         * NON_NULL omits only null fields, so these int codes are always written, as 0 when unset.
         */
        public int pincode;
        public int districtCode;
        public String countryCode;
        public int cityTownVillageCode;
        public String district;
        public String addressLine1;
        public String addressLine2;
        public int stateCode;
        public String addressLine3;
        public String cityTownVillage;

}
