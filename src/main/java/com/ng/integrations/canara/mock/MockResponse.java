/*
 * Reads the JSON text stored for an operation under mock/ on the class path and returns it whole,
 * decoded as UTF-8.
 */
package com.ng.integrations.canara.mock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

public class MockResponse {

	private static final Logger log = LoggerFactory.getLogger(MockResponse.class);

	/**
	 * The JSON text of the named operation's mock reply, from mock/&lt;name&gt;.json on the class path.
	 */
	public String getMockResponse(String name) throws IOException {
		log.debug("Entering MockResponse: getMockResponse " + name);
		// Try-with-resources closes the stream even when reading fails; a name with no matching
		// file makes getInputStream throw FileNotFoundException, which reaches the caller as the
		// declared IOException.
		try (InputStream in = new ClassPathResource("mock/" + name + ".json").getInputStream()) {
			String response = StreamUtils.copyToString(in, StandardCharsets.UTF_8);
			log.debug("Exiting MockResponse: getMockResponse");
			return response;
		}
	}
}
