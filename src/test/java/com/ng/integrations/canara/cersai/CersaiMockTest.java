/*
 * Boots the whole service on a random port and posts an empty JSON body to each of the three
 * CERSAI endpoints. It then checks both the HTTP reply and the Events row saved for that call.
 * NON_KEYWORDS=VALUE lets H2 accept FintechConfig's column named value. The data files run in the
 * order listed, so mock-on.sql runs after the settings file.
 */
package com.ng.integrations.canara.cersai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.repo.EventRepository;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Mock mode: the settings come from stubs/cersai-config.sql with the mock flag row set to true.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:h2:mem:mock;NON_KEYWORDS=VALUE",
		"spring.sql.init.data-locations=file:stubs/cersai-config.sql,classpath:mock-on.sql" })
class CersaiMockTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private EventRepository events;

	@Test
	void eachEndpointAnswersItsMockReplyAndRecordsTheCall() throws Exception {
		// Each row holds the endpoint path under /api/v2/canara/cersai, then the event name, which
		// is also the mock file's base name, then the provider path that the event must record.
		String[][] calls = { { "/siRegistration", "CersaiSIRegistration", "/cersai/siRegistration" },
				{ "/dedupe/siRegistration", "CersaiDedupeSIRegistration", "/cersai/dedupe/siRegistration" },
				{ "/updateDetails", "CersaiUpdateDetails", "/cersai/updateDetails" } };
		for (String[] call : calls) {
			// The file is read from the source tree, so the test must run with the project root as
			// its working directory.
			String mock = Files.readString(Paths.get("src/main/resources/mock", call[1] + ".json"));
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			// Each endpoint gets a distinct work item id, which is how its saved event is found
			// again below.
			headers.set("workitemid", "mock-" + call[1]);
			headers.set("tenantId", "tenant-1");

			ResponseEntity<Map> response = rest.postForEntity("/api/v2/canara/cersai" + call[0],
					new HttpEntity<>("{}", headers), Map.class);

			assertEquals(200, response.getStatusCodeValue());
			// The reply wraps the mock under "body", the field of ResponseDetails. Both sides are
			// compared as parsed maps, so spacing in the file does not matter.
			assertEquals(new ObjectMapper().readValue(mock, Map.class), response.getBody().get("body"));
			// findAll scans every row, and get() fails the test if no event carries this work item
			// id.
			Events event = events.findAll().stream().filter(e -> e.getWorkItemId().equals("mock-" + call[1]))
					.findFirst().get();
			assertEquals(call[1], event.getEventName());
			assertEquals("tenant-1", event.getTenantId());
			// Even in mock mode the event records the provider URL built from the settings.
			assertEquals("http://localhost:8089" + call[2], event.getUrl());
			assertEquals(200, event.getResponseCode());
			// The stored response must equal the file's text character for character.
			assertEquals(mock, event.getResponse());
		}
	}
}
