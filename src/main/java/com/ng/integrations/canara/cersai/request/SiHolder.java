/*
 * Names the holder's office and nests its address; null members are left out of JSON.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SiHolder {
  public String officeName;
  public SiHolderAddress siHolderAddress;
}
