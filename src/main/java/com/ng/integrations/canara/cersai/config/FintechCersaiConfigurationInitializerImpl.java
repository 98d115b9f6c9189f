/*
 * Builds the two Spring beans that CersaiClient injects by qualifier. Configuration rows whose
 * names start with canara.cersai are read from the repository into a name-to-value map wrapped in
 * FintechConfigurationProperties. A RestTemplateFactory is then built from the injected
 * RestTemplateBuilder and that properties bean.
 */
package com.ng.integrations.canara.cersai.config;

import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CANARA_CERSAI_CONFIG_NAME_BASE;

import com.ng.integrations.commons.rest.RestTemplateFactory;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.FintechConfig;
import com.ng.integrations.event.repo.FintechConfigurationRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FintechCersaiConfigurationInitializerImpl {
	private static final Logger log = LoggerFactory.getLogger(FintechCersaiConfigurationInitializerImpl.class);

	@Autowired
	private RestTemplateBuilder builder;

	@Autowired
	private FintechConfigurationRepository repository;

	/**
	 * An empty query result gives an empty map. If two rows share a name, the row read later
	 * overwrites the earlier one.
	 */
	@Bean(name = "FintechCersaiConfigurationProperties")
	public FintechConfigurationProperties setFintechCersaiConfigurationProperties() {
		FintechConfigurationProperties configProperties = new FintechConfigurationProperties();

		List<FintechConfig> list = repository.findByNameStartsWith(CANARA_CERSAI_CONFIG_NAME_BASE);
		log.debug("data returned from the select query for canara.cersai is " + list.size());

		Map<String, String> map = new HashMap<String, String>();
		for (FintechConfig item : list) {
			map.put(item.getName(), item.getValue());
		}

		configProperties.setMap(map);
		return configProperties;

	}

	@Bean(name = "RestTemplateFactoryCersai")
	public RestTemplateFactory getRestTemplateFactory() {
		return new RestTemplateFactory(builder, setFintechCersaiConfigurationProperties());
	}
}
