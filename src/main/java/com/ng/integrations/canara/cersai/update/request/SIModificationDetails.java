/*
 * Groups the three parts of a modification: the security-interest values, a modification type and
 * the transaction that carries it. This object sits under the SIModificationDetails key of
 * RequestPayloadUpdate.
 */
package com.ng.integrations.canara.cersai.update.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class SIModificationDetails {
    @JsonProperty("SecurityInterest")
    public SecurityInterestUpdate securityInterest;
    public String modificationType;
    @JsonProperty("Transaction")
    public TransactionUpdate transaction;

    public SecurityInterestUpdate getSecurityInterest() {
        return securityInterest;
    }

    public String getModificationType() {
        return modificationType;
    }

    public TransactionUpdate getTransaction() {
        return transaction;
    }

    @JsonProperty("SecurityInterest")
    public void setSecurityInterest(SecurityInterestUpdate securityInterest) {
        this.securityInterest = securityInterest;
    }

    public void setModificationType(String modificationType) {
        this.modificationType = modificationType;
    }

    @JsonProperty("Transaction")
    public void setTransaction(TransactionUpdate transaction) {
        this.transaction = transaction;
    }
}
