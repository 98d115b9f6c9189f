/*
 * Holds transaction type, process, sub-type, mode and omission fields for a CERSAI request;
 * Jackson leaves null string fields out of the JSON.
 */
package com.ng.integrations.canara.cersai.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Transaction {

    /**
     * These are primitive ints, so they are never null and are always written, as 0 when unset.
     */
    public int transactionTypeId;

    public int processId;

    public String omissionReason;

    public String omissionReasonCategory;

    public int transactionSubTypeId;

    public String transactionMode;

}
