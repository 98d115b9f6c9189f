/*
 * Runs the service against a separate CERSAI server process started from stubs/CersaiStub.java. It
 * drives registration, dedupe and update through the service's HTTP endpoints, then checks the
 * decrypted replies and the saved Events rows. All tests share that process, which keeps its
 * registrations in memory. Each test therefore registers its own asset instead of using another
 * test's data, so test order does not matter. Every call carries a distinct work item id, which is
 * how its event row is found again.
 */
package com.ng.integrations.canara.cersai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.repo.EventRepository;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The three jobs end to end against the CERSAI stand-in, started as the README starts it, with the
 * settings of stubs/cersai-config.sql.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:h2:mem:stub;NON_KEYWORDS=VALUE",
		"spring.sql.init.data-locations=file:stubs/cersai-config.sql" })
class CersaiStubTest {

	// A registration with two borrowers and one asset owner. The tests expect borrowerCount 2,
	// totalSecuredAmount 500000 and typeOfCharge HYPOTHECATION to come back from it.
	private static final String REGISTRATION = "{\"siHolder\":{\"officeName\":\"Main branch\"},"
			+ "\"borrowers\":[{\"isAssetOwner\":true,\"individualName\":\"A. Borrower\",\"type\":\"IND\"},"
			+ "{\"name\":\"Co Borrower Ltd\",\"type\":\"ORG\"}],"
			+ "\"securityInterest\":{\"totalSecuredAmount\":\"500000\",\"typeOfCharge\":\"HYPOTHECATION\",\"financingTypeId\":1},"
			+ "\"asset\":{\"assetTypeId\":1,\"assetDesc\":\"Flat 4B\"},"
			+ "\"assetOwners\":[{\"individualName\":\"An Owner\"}],\"transaction\":{\"transactionTypeId\":1}}";

	private static Process stub;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private EventRepository events;

	// This is the settings bean the service reads. The failure test changes its map in place and
	// relies on the service using the new values on the next call.
	@Qualifier("FintechCersaiConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;

	@BeforeAll
	static void startStandIn() throws Exception {
		// Starts the server file through the JDK's single-file launcher, with the same java binary
		// as the test. Its arguments are the port, user id, password, CERSAI private key and bank
		// public key. inheritIO sends its output to the test log.
		stub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/CersaiStub.java", "8089", "BANKAPIUSER", "stand-in-password", "stubs/keys/cersai_private.pem",
				"stubs/keys/bank_public.pem").inheritIO().start();
		// Polls the port until the server accepts a connection. At 150 tries spaced 200 ms apart,
		// the test gives up after about 30 seconds.
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket("localhost", 8089)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("the CERSAI stand-in did not start");
	}

	@AfterAll
	static void stopStandIn() {
		// Ending the process also discards every registration it held.
		stub.destroy();
	}

	private ResponseEntity<Map> post(String path, String body, String workItemId) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("workitemid", workItemId);
		headers.set("tenantId", "tenant-1");
		// TestRestTemplate fills in the service's random-port base URL. It returns a
		// ResponseEntity for 4xx and 5xx replies instead of throwing, which the failure test
		// relies on.
		return rest.postForEntity("/api/v2/canara/cersai" + path, new HttpEntity<>(body, headers), Map.class);
	}

	/** The decrypted reply of a call that must succeed, and its event row. */
	private Map<String, Object> reply(String path, String body, String workItemId) throws Exception {
		ResponseEntity<Map> response = post(path, body, workItemId);
		// When the status is not 200, the reply body becomes the assertion message.
		assertEquals(200, response.getStatusCodeValue(), String.valueOf(response.getBody()));
		// The service's reply holds the provider envelope under "body". Its Body.APIResponse
		// arrives here as JSON text, which shows the service decrypted it before replying, and the
		// next line parses that text once more.
		Map<String, Object> envelope = (Map<String, Object>) ((Map<String, Object>) response.getBody().get("body"))
				.get("Body");
		Map<String, Object> reply = new ObjectMapper().readValue((String) envelope.get("APIResponse"), Map.class);
		Events event = event(workItemId);
		assertEquals("http://localhost:8089/cersai" + path, event.getUrl());
		assertEquals(200, event.getResponseCode());
		// The saved response must contain the new security interest id, which ties the row to this
		// very call.
		assertTrue(event.getResponse().contains(reply.get("securityInterestId").toString()), event.getResponse());
		return reply;
	}

	private Events event(String workItemId) {
		// get() fails the test when no event has this id. Because ids are unique per call, the
		// first match is the only one.
		return events.findAll().stream().filter(e -> e.getWorkItemId().equals(workItemId)).findFirst().get();
	}

	@Test
	void registrationGetsASecurityInterest() throws Exception {
		Map<String, Object> registered = reply("/siRegistration", REGISTRATION, "registration");

		assertEquals("SUCCESS", registered.get("status"));
		assertEquals("CNRB0000001", registered.get("entityCode"));
		// The server forms the asset id as AST plus the security interest id, e.g. id 100001 gives
		// AST100001.
		assertEquals("AST" + registered.get("securityInterestId"), registered.get("assetId"));
		assertEquals("500000", registered.get("totalSecuredAmount"));
		// Jackson reads the small JSON number as Integer, so it is compared with 2 and not 2L.
		assertEquals(2, registered.get("borrowerCount"));
	}

	@Test
	void dedupeFindsTheRegisteredAsset() throws Exception {
		Map<String, Object> registered = reply("/siRegistration", REGISTRATION, "dedupe-reg");

		// The asset id from the registration above is sent back, and the server must return that
		// registration's security interest id along with the echoed deDupStatus N.
		Map<String, Object> dedupe = reply("/dedupe/siRegistration",
				"{\"selectedAssetId\":\"" + registered.get("assetId") + "\",\"deDupStatus\":\"N\",\"userRemarks\":\"new\"}",
				"dedupe");

		assertEquals("SUCCESS", dedupe.get("status"));
		assertEquals(registered.get("securityInterestId"), dedupe.get("securityInterestId"));
		assertEquals("N", dedupe.get("deDupStatus"));
	}

	@Test
	void updateChangesTheSecuredAmount() throws Exception {
		Map<String, Object> registered = reply("/siRegistration", REGISTRATION, "update-reg");

		// Only totalSecuredAmount is sent, as a change from 500000 to 750000. The HYPOTHECATION
		// check below shows that the fields left out keep their registered values.
		Map<String, Object> update = reply("/updateDetails", "{\"SecurityInterest\":{\"securityInterestId\":"
				+ registered.get("securityInterestId") + ",\"totalSecuredAmount\":\"750000\"},\"modificationType\":\"MODIFY\"}",
				"update");

		assertEquals("SUCCESS", update.get("status"));
		Map<String, Object> securityInterest = (Map<String, Object>) update.get("securityInterest");
		assertEquals("750000", securityInterest.get("totalSecuredAmount"));
		assertEquals("HYPOTHECATION", securityInterest.get("typeOfCharge"));
	}

	@Test
	void failuresReachTheCallerWithAStatusAndAreRecorded() {
		Map<String, String> settings = properties.getMap();
		// Each case holds the setting to change, the bad value, text the caller's message must
		// contain, and the status the event must record. A wrong password gets 401 from the
		// server. Port 1 refuses the connection, so there is no HTTP reply at all, and the event
		// records 400 for it.
		String[][] cases = { { "canara.cersai.user_password", "wrong", "Invalid user id or password", "401" },
				{ "canara.cersai.base_url", "http://localhost:1", "Connection refused", "400" } };
		for (String[] failure : cases) {
			// put returns the value it replaces. The finally block restores that value so later
			// tests see the previous settings.
			String setting = settings.put(failure[0], failure[1]);
			try {
				ResponseEntity<Map> response = post("/siRegistration", REGISTRATION, "fail-" + failure[0]);

				// The caller sees 400 in both cases, even where the event records the server's
				// 401.
				assertEquals(400, response.getStatusCodeValue());
				assertTrue(response.getBody().get("message").toString().contains(failure[2]),
						String.valueOf(response.getBody()));
				Events event = event("fail-" + failure[0]);
				assertEquals(Integer.valueOf(failure[3]), event.getResponseCode());
				assertTrue(event.getResponse().contains(failure[2]), event.getResponse());
			} finally {
				settings.put(failure[0], setting);
			}
		}
	}
}
