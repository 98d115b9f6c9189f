/*
 * Exposes three JSON POST endpoints under /api/v2/canara/cersai for registration, dedupe
 * registration and detail updates. Each handler flattens the incoming headers into a map with
 * HeaderTransformer and passes the body and map to CersaiService. When the returned status is
 * exactly 200, the handler parses the body text into a generic object, so it is serialized as
 * nested JSON instead of a quoted string. The HTTP status of the reply mirrors the code that
 * CersaiService returns.
 */
package com.ng.integrations.canara.cersai.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.canara.cersai.dedupe.request.DeDupSIRegistrationRequest;
import com.ng.integrations.canara.cersai.request.SecurityInterestDetails;
import com.ng.integrations.canara.cersai.service.CersaiService;
import com.ng.integrations.canara.cersai.update.request.SIModificationDetails;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.utilities.HeaderTransformer;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/v2/canara/cersai")
public class CersaiController {

	private static final Logger log = LoggerFactory.getLogger(CersaiController.class);

	@Autowired
	private CersaiService cersaiService;

	/**
	 * Handles registration requests and relays the status and body produced by CersaiService.
	 */
	@PostMapping(value = "/siRegistration", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ResponseDetails> siRegistration(@RequestBody SecurityInterestDetails body, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request ) throws IOException {
		
			log.debug("Entering CersaiController : siRegistration");
			Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
			ResponseDetails response = cersaiService.siRegistration(body, headerMap);
			// Only exactly 200 triggers parsing. A 201 or any other code leaves the body as the
			// original text.
			if (response.getResponseCode() == HttpStatus.OK.value()) {
				// For example, the text {"a":1} becomes a map and is written back as an object.
				// Text that is not valid JSON makes readValue throw an IOException, which leaves
				// the method, and a null body throws NullPointerException.
				response.setBody(new ObjectMapper().readValue(response.getBody().toString(),Object.class) );
			}
			log.debug("Exiting CersaiController: siRegistration");
			// HttpStatus.valueOf throws IllegalArgumentException for a code it does not define, so
			// an unusual upstream status fails here.
			return new ResponseEntity(response, HttpStatus.valueOf(response.getResponseCode()));
	}

	/**
	 * Handles dedupe registration requests through the same transform, delegate, conditional parse
	 * and status relay steps as siRegistration.
	 */
	@PostMapping(value = "/dedupe/siRegistration", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ResponseDetails> dedupeSiRegistration(@RequestBody DeDupSIRegistrationRequest body, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws IOException {
		
		log.debug("Entering CersaiController : dedupeSiRegistration");
			Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
			ResponseDetails response = cersaiService.dedupeSiRegistration(body, headerMap);
			if (response.getResponseCode() == HttpStatus.OK.value()) {
				response.setBody(new ObjectMapper().readValue(response.getBody().toString(),Object.class) );
			}
			log.debug("Exiting CersaiController: dedupeSiRegistration");
			return new ResponseEntity(response, HttpStatus.valueOf(response.getResponseCode()));
	}
	
	/**
	 * Handles update requests through the same transform, delegate, conditional parse and status
	 * relay steps as siRegistration.
	 */
	@PostMapping(value = "/updateDetails", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ResponseDetails> updateDetails(@RequestBody SIModificationDetails body, @RequestHeader HttpHeaders httpHeaders, HttpServletRequest request) throws IOException {
		
		log.debug("Entering CersaiController : updateDetails");
			Map<String, String> headerMap = HeaderTransformer.transform(httpHeaders);
			ResponseDetails response = cersaiService.updateDetails(body, headerMap);
			if (response.getResponseCode() == HttpStatus.OK.value()) {
				response.setBody(new ObjectMapper().readValue(response.getBody().toString(),Object.class) );
			}
			log.debug("Exiting CersaiController: updateDetails");
			return new ResponseEntity(response, HttpStatus.valueOf(response.getResponseCode()));
	}

}
