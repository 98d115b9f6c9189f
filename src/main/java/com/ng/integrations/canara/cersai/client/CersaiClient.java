/*
 * Sends JSON POST requests for three request types to caller-supplied URLs and returns the raw
 * response text with its status code in a ResponseDetails. Each method serializes its body with a
 * new ObjectMapper, builds a RestTemplate from the injected factory using the canara.cersai
 * configuration base, sets JSON Content-Type and Accept headers, and calls exchange. Any exception
 * is logged and rethrown. Remote and unauthorized exceptions keep their status code and message,
 * and every other failure becomes a RestTemplateRemoteException with BAD_REQUEST. No state is
 * shared between calls apart from the two injected beans.
 */
package com.ng.integrations.canara.cersai.client;

import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CANARA_CERSAI_CONFIG_NAME_BASE;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.canara.cersai.dedupe.request.DedupeSiRegistration;
import com.ng.integrations.canara.cersai.request.SiRegistration;
import com.ng.integrations.canara.cersai.update.request.UpdateDetails;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CersaiClient {

	private static final Logger log = LoggerFactory.getLogger(CersaiClient.class);
	/**
	 * The qualifier selects the properties bean built in FintechCersaiConfigurationInitializerImpl
	 * from configuration rows whose names start with canara.cersai.
	 */
	@Qualifier("FintechCersaiConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;

	/**
	 * The qualifier selects the factory bean that the same configuration class builds from the
	 * RestTemplateBuilder and those properties.
	 */
	@Qualifier("RestTemplateFactoryCersai")
	@Autowired
	private RestTemplateFactory restTemplateFactory;

	/**
	 * Posts a registration body to url and returns the response text and status unparsed; the
	 * controller decides whether to parse the text as JSON.
	 */
	public ResponseDetails siRegistration(SiRegistration body, Map<String, String> headers, String url) {

		log.debug("Entering CersaiClient: siRegistration");

		try {

			ResponseDetails rd = new ResponseDetails();
			// If serialization fails, the JsonProcessingException reaches the generic branch of
			// the catch and is reported as BAD_REQUEST.
			String json_body = new ObjectMapper().writeValueAsString(body);
			// A RestTemplate is created on every call from the settings stored under the
			// canara.cersai base name.
			RestTemplate restTemplate = restTemplateFactory.createRestTemplate(CANARA_CERSAI_CONFIG_NAME_BASE);
			HttpHeaders httpHeaders = new HttpHeaders();

			httpHeaders.setContentType(MediaType.APPLICATION_JSON);
			httpHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

			HttpEntity<String> requestEntity = new HttpEntity<String>(json_body, httpHeaders);

			// A malformed url makes new URI throw URISyntaxException, and a null url throws
			// NullPointerException. Both are reported as BAD_REQUEST.
			ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
					String.class);

			rd.setBody(r.getBody());
			// Any status that exchange returns without throwing is copied as a plain int, so
			// callers must check it before treating the body as a success.
			rd.setResponseCode(r.getStatusCodeValue());

			log.debug("Exiting CersaiClient: siRegistration");
			return rd;

		} catch (Exception e) {
			log.debug("Exception CersaiClient: siRegistration " + e);
			e.printStackTrace();
			// Rebuilding the exception keeps only the status code and message, not the cause. The
			// order of checks matters, because the final else turns every other exception type
			// into BAD_REQUEST.
			if (e instanceof RestTemplateRemoteException)
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
						e.getMessage());
			else if (e instanceof RestTemplateUnauthorizedException)
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			else

				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());

		}

	}

	/**
	 * Posts a dedupe registration body with the same serialize, exchange and exception mapping
	 * steps as siRegistration.
	 */
	public ResponseDetails dedupeSiRegistration(DedupeSiRegistration body, Map<String, String> headers, String url) {

		log.debug("Entering CersaiClient: dedupeSiRegistration");

		try {

			ResponseDetails rd = new ResponseDetails();
			String json_body = new ObjectMapper().writeValueAsString(body);
			RestTemplate restTemplate = restTemplateFactory.createRestTemplate(CANARA_CERSAI_CONFIG_NAME_BASE);
			HttpHeaders httpHeaders = new HttpHeaders();

			httpHeaders.setContentType(MediaType.APPLICATION_JSON);
			httpHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

			HttpEntity<String> requestEntity = new HttpEntity<String>(json_body, httpHeaders);

			ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
					String.class);

			rd.setBody(r.getBody());
			rd.setResponseCode(r.getStatusCodeValue());

			log.debug("Exiting CersaiClient: dedupeSiRegistration");
			return rd;

		} catch (Exception e) {
			log.debug("Exception CersaiClient: dedupeSiRegistration " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException)
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
						e.getMessage());
			else if (e instanceof RestTemplateUnauthorizedException)
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			else

				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());

		}

	}

	/**
	 * Posts an update body with the same serialize, exchange and exception mapping steps as
	 * siRegistration.
	 */
	public ResponseDetails updateDetails(UpdateDetails body, Map<String, String> headers, String url) {

		log.debug("Entering CersaiClient: updateDetails");

		try {

			ResponseDetails rd = new ResponseDetails();
			String json_body = new ObjectMapper().writeValueAsString(body);
			RestTemplate restTemplate = restTemplateFactory.createRestTemplate(CANARA_CERSAI_CONFIG_NAME_BASE);
			HttpHeaders httpHeaders = new HttpHeaders();

			httpHeaders.setContentType(MediaType.APPLICATION_JSON);
			httpHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

			HttpEntity<String> requestEntity = new HttpEntity<String>(json_body, httpHeaders);

			ResponseEntity<String> r = restTemplate.exchange(new URI(url), HttpMethod.POST, requestEntity,
					String.class);

			rd.setBody(r.getBody());
			rd.setResponseCode(r.getStatusCodeValue());

			log.debug("Exiting CersaiClient: updateDetails");
			return rd;

		} catch (Exception e) {
			log.debug("Exception CersaiClient: updateDetails " + e);
			e.printStackTrace();
			if (e instanceof RestTemplateRemoteException)
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),
						e.getMessage());
			else if (e instanceof RestTemplateUnauthorizedException)
				throw new RestTemplateUnauthorizedException(((RestTemplateUnauthorizedException) e).getStatusCode(),
						e.getMessage());
			else

				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());

		}

	}

}
