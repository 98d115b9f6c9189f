/*
 * Carries the values of the security interest being modified: identifiers, amount, charge type,
 * financing type and a user identification number. It is nested under SecurityInterest in
 * SIModificationDetails. No field has an explicit JSON key, so the names come from Jackson's
 * default accessor naming.
 */
package com.ng.integrations.canara.cersai.update.request;

import lombok.Data;

@Data
public class SecurityInterestUpdate {

    /**
     * The id fields are primitive ints, so an unset id is sent as 0 and is never omitted or null.
     */
    public int securityInterestId;
    public int securityInterestSubTypeId;
    /**
     * The amount is kept as text, so its number format and scale come from whoever sets it.
     * Nothing here parses or checks it.
     */
    public String totalSecuredAmount;
    public String typeOfCharge;
    public int financingTypeId;
    public String userIdentificationNumber;

    public int getSecurityInterestId() {
        return securityInterestId;
    }

    public int getSecurityInterestSubTypeId() {
        return securityInterestSubTypeId;
    }

    public String getTotalSecuredAmount() {
        return totalSecuredAmount;
    }

    public String getTypeOfCharge() {
        return typeOfCharge;
    }

    public int getFinancingTypeId() {
        return financingTypeId;
    }

    public String getUserIdentificationNumber() {
        return userIdentificationNumber;
    }

    public void setSecurityInterestId(int securityInterestId) {
        this.securityInterestId = securityInterestId;
    }

    public void setSecurityInterestSubTypeId(int securityInterestSubTypeId) {
        this.securityInterestSubTypeId = securityInterestSubTypeId;
    }

    public void setTotalSecuredAmount(String totalSecuredAmount) {
        this.totalSecuredAmount = totalSecuredAmount;
    }

    public void setTypeOfCharge(String typeOfCharge) {
        this.typeOfCharge = typeOfCharge;
    }

    public void setFinancingTypeId(int financingTypeId) {
        this.financingTypeId = financingTypeId;
    }

    public void setUserIdentificationNumber(String userIdentificationNumber) {
        this.userIdentificationNumber = userIdentificationNumber;
    }
}
