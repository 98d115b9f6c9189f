/*
 * Holds the scalar fields of one security interest; null fields are dropped from JSON.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SecurityInterest {
  public String userIdentificationNumber;
  public String totalSecuredAmount;
  public String miscNarration;
  public String typeOfCharge;
  /**
   * Primitive ints and the boolean cannot be null, so they are always written, as 0 or false when
   * unset.
   */
  public int financingTypeId;
  public String securityInterestCreationDate;
  public int securityInterestSubTypeId;
  public boolean isRegistrationDedupBypassed;
}
