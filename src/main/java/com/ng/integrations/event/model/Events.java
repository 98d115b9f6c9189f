package com.ng.integrations.event.model;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Data;

/**
 * One call to a provider and its outcome: a row of the events table.
 */
@Data
@Entity
public class Events {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String eventName;
	private String request;
	private String workItemId;
	private String provider;
	private String tenantId;
	private String url;
	private String response;
	private Integer responseCode;
	/** "sync" or "async". */
	private String callType;
	private LocalDateTime createdTime;
}
