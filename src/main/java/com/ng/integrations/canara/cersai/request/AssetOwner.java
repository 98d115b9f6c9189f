package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * An owner of the asset who is not among the borrowers. Null fields are left out of the JSON.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssetOwner {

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
