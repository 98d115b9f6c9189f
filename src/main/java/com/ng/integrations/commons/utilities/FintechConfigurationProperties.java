package com.ng.integrations.commons.utilities;

import java.util.Map;

import lombok.Data;

/**
 * Settings by name, as read from the settings table.
 */
@Data
public class FintechConfigurationProperties {
	private Map<String, String> map;
}
