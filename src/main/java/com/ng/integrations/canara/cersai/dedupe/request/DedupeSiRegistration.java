package com.ng.integrations.canara.cersai.dedupe.request;

import com.ng.integrations.canara.cersai.request.SiRegistration;

/**
 * The same envelope as SiRegistration, for a dedupe request.
 */
public class DedupeSiRegistration extends SiRegistration {
}
