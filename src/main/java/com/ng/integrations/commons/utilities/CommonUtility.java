package com.ng.integrations.commons.utilities;

import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.event.model.Events;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.server.ResponseStatusException;

public class CommonUtility {

	private static final Logger log = LoggerFactory.getLogger(CommonUtility.class);

	/**
	 * Puts the reply's body and code, and whether the call was sync or async, on the event.
	 */
	public static void setResponseEvent(Events event, ResponseDetails response, String callType) {
		log.debug("Entering CommonUtility: setResponseEvent");
		event.setResponse(response.getBody() == null ? null : response.getBody().toString());
		event.setResponseCode(response.getResponseCode());
		event.setCallType(callType);
		log.debug("Exiting CommonUtility: setResponseEvent");
	}

	/**
	 * Puts the failure's message, the status it carries (none for an exception without one), and
	 * whether the call was sync or async, on the event.
	 */
	public static void setErrorResponseEvent(Events event, Exception e, String callType) {
		log.debug("Entering CommonUtility: setErrorResponseEvent");
		event.setResponse(e.getMessage());
		event.setResponseCode(
				e instanceof ResponseStatusException ? ((ResponseStatusException) e).getRawStatusCode() : null);
		event.setCallType(callType);
		log.debug("Exiting CommonUtility: setErrorResponseEvent");
	}
}
