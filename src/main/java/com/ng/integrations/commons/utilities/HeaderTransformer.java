package com.ng.integrations.commons.utilities;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class HeaderTransformer {

	private static final Logger log = LoggerFactory.getLogger(HeaderTransformer.class);

	/**
	 * One value per header (the first), under its name as received. A name is looked up in any
	 * case, since the server may change it: the service reads "tenantId".
	 */
	public static Map<String, String> transform(HttpHeaders httpHeaders) {
		log.debug("Entering HeaderTransformer: transform");
		Map<String, String> headers = new LinkedCaseInsensitiveMap<>();
		headers.putAll(httpHeaders.toSingleValueMap());
		log.debug("Exiting HeaderTransformer: transform");
		return headers;
	}
}
