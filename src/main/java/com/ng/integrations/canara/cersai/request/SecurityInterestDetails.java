/*
 * Groups the holder, borrowers, security interest, asset, owners and transaction into one JSON
 * object, leaving out whichever are null.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SecurityInterestDetails {
  public SiHolder siHolder;
  public List<Borrower> borrowers;
  public SecurityInterest securityInterest;
  public Asset asset;
  public List<AssetOwner> assetOwners;
  public Transaction transaction;
}
