/*
 * Declares three CERSAI operations: registering a security interest, a deduplication check on a
 * registration, and modifying registered details. Each takes its request object plus a map of
 * header parameters, returns a ResponseDetails and may throw IOException.
 */
package com.ng.integrations.canara.cersai.service;

import com.ng.integrations.canara.cersai.dedupe.request.DeDupSIRegistrationRequest;
import com.ng.integrations.canara.cersai.request.SecurityInterestDetails;
import com.ng.integrations.canara.cersai.update.request.SIModificationDetails;
import com.ng.integrations.commons.dto.ResponseDetails;

import java.io.IOException;
import java.util.Map;

public interface CersaiService {
    ResponseDetails siRegistration(SecurityInterestDetails siRegistrationRequest, Map<String, String> headerParamMap) throws IOException;

    ResponseDetails dedupeSiRegistration(DeDupSIRegistrationRequest deDupSIRegistrationRequest, Map<String, String> headerParamMap) throws IOException;

    ResponseDetails updateDetails(SIModificationDetails siModificationDetails, Map<String, String> headerParamMap) throws IOException;
}
