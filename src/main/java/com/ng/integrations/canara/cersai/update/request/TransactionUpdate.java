/*
 * Describes the transaction behind a modification: a process id, a date and a mode, all plain
 * values with Jackson default names.
 */
package com.ng.integrations.canara.cersai.update.request;

import lombok.Data;

@Data
public class TransactionUpdate {
    public int processId;
    /**
     * The date is free text and no format is enforced here. An unset processId serialises as 0.
     */
    public String transactionDate;
    public String transactionMode;

    public int getProcessId() {
        return processId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionMode() {
        return transactionMode;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionMode(String transactionMode) {
        this.transactionMode = transactionMode;
    }
}
