/*
 * Borrower data for the request, with individual and entity fields kept as strings and null fields
 * omitted from JSON.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Borrower {

	/**
	 * This field is primitive, so it is never null and is always written, as false when unset.
	 */
	public boolean isAssetOwner;
	public Address address;
	public String individualCkyc;
	public String gender;
	public String dob;
	public String mobile;
	public String individualName;
	public String individualPan;
	public String fatherMotherName;
	public String type;
	public String email;
	public String pan;
	public String ckyc;
	public String name;
	public String regNumber;
	public String incorporationDate;
}
