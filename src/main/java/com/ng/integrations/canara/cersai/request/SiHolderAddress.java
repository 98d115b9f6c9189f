/*
 * Carries the holder's postal address as text and numeric codes; null strings are left out of
 * JSON.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SiHolderAddress {
  public String pincodeValue;
  /**
   * The int codes cannot be null, so they are always written, as 0 when unset.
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
