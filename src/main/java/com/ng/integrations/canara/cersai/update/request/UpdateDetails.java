package com.ng.integrations.canara.cersai.update.request;

import com.ng.integrations.canara.cersai.request.SiRegistration;

/**
 * The same envelope as SiRegistration, for a modification request.
 */
public class UpdateDetails extends SiRegistration {
}
