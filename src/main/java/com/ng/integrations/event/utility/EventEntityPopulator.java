/*
 * Builds an unsaved Events row from a call's name, request text, work item, provider and tenant.
 * The id stays null until the row is saved, since it comes from an identity column, and the URL,
 * response, code and call type are left for later setters such as those in CommonUtility.
 */
package com.ng.integrations.event.utility;

import com.ng.integrations.event.model.Events;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventEntityPopulator {

	private static final Logger log = LoggerFactory.getLogger(EventEntityPopulator.class);

	/**
	 * A new, unsaved event for a call, stamped with the time it was made.
	 */
	public static Events createEntityRecord(String eventName, String request, String workItemId, String provider,
			String tenantId) {
		log.debug("Entering EventEntityPopulator: createEntityRecord");
		Events event = new Events();
		event.setEventName(eventName);
		event.setRequest(request);
		event.setWorkItemId(workItemId);
		event.setProvider(provider);
		event.setTenantId(tenantId);
		// LocalDateTime.now uses the server's clock and time zone and stores no zone with the
		// time.
		event.setCreatedTime(LocalDateTime.now());
		log.debug("Exiting EventEntityPopulator: createEntityRecord");
		return event;
	}
}
