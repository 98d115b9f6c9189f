package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GenericAsset {
    public String bldgTowerNameNumber;
    public String area;
    public int areaUnit;
    public int pincode;
    public String houseFlatUnitNumber;
    public int districtCode;
    public String srvyMncplNumber;
    public String prjctSchmSociety;
    public String strtNameNumber;
    /**
     * This String is separate from the int pincode, and setting one does not change the other.
     */
    public String pincodeValue;
    public String latlog1;
    public String latlog2;
    public String latlog3;
    public String latlog4;
    public int cityTownVillageCode;
    public String countryCode;
    public String district;
    public String plotId;
    public String floorNumber;
    public int stateCode;
    public String lcltySector;
    public String pocket;
    public String ctyTwnVillage;
    public String uniqueId;
    public String make;
    public String model;
    public String serialNum;
    public String patentDate;
    public String diaryNumber;
    public String patentNumber;
    public String licenseNumber;
    public String copyrightClass;
    public String copyrightTitle;
    public String iprDesignClass;
    public String trmkApplNumber;
    public String iprDesignNumber;
    public String licenseCategory;
    public String licenseIssuingAuthority;
    public String trmkApplDate;
}
