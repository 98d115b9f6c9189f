package com.ng.integrations.commons.rest;

import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.exception.RestTemplateUnauthorizedException;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Makes the RestTemplates that call a provider. An error reply becomes an exception that carries
 * its status and body: RestTemplateUnauthorizedException for a 401, RestTemplateRemoteException
 * for any other. The request body is not streamed, since a streamed request loses the body of a
 * 401 reply.
 */
public class RestTemplateFactory {

	private static final Logger log = LoggerFactory.getLogger(RestTemplateFactory.class);

	private final RestTemplateBuilder builder;

	public RestTemplateFactory(RestTemplateBuilder builder, FintechConfigurationProperties properties) {
		this.builder = builder;
	}

	public RestTemplate createRestTemplate(String configNameBase) {
		log.debug("Entering RestTemplateFactory: createRestTemplate " + configNameBase);
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setOutputStreaming(false);
		RestTemplate restTemplate = builder.requestFactory(() -> requestFactory)
				.errorHandler(new DefaultResponseErrorHandler() {
					@Override
					protected void handleError(ClientHttpResponse response, HttpStatus statusCode) throws IOException {
						String body = new String(getResponseBody(response), StandardCharsets.UTF_8);
						if (statusCode == HttpStatus.UNAUTHORIZED) {
							throw new RestTemplateUnauthorizedException(statusCode, body);
						}
						throw new RestTemplateRemoteException(statusCode, body);
					}
				}).build();
		log.debug("Exiting RestTemplateFactory: createRestTemplate");
		return restTemplate;
	}
}
