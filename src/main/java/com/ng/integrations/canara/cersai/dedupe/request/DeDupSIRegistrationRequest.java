/*
 * Carries the dedupe registration fields and a nested transaction; with no renames, each field
 * name is its JSON key.
 */
package com.ng.integrations.canara.cersai.dedupe.request;

import com.ng.integrations.canara.cersai.request.Transaction;

import lombok.Data;

@Data
public class DeDupSIRegistrationRequest {
        public String selectedAssetId;
        public String deDupStatus;
        public String pgResponse;
        public String userRemarks;
        public Transaction transaction;
}
