/*
 * Holds string constants for the CERSAI integration: the configuration name prefix, a provider
 * label, operation names, fixed literal values, and the names of individual configuration rows.
 */
package com.ng.integrations.canara.cersai.constants;

public class CersaiConstants {

	/**
	 * This prefix selects configuration rows in FintechCersaiConfigurationInitializerImpl, and
	 * CersaiClient passes it to the RestTemplateFactory.
	 */
	public static final String CANARA_CERSAI_CONFIG_NAME_BASE = "canara.cersai";

	public static final String PROVIDER = "CANARA_CERSAI";

	public static final String CERSAI_SI_REGISTRATION = "CersaiSIRegistration";

	public static final String CERSAI_DEDUPE_SI_REGISTRATION = "CersaiDedupeSIRegistration";
	
	public static final String CERSAI_UPDATE_DETAILS = "CersaiUpdateDetails";


	public static final String CERSAI_USER_TYPE = "APIUSER";
	public static final String CERSAI_AUTHENTICATION_TYPE = "AUTH_API";
	public static final String CERSAI_API_LOGIN = "APILOGIN";

	/**
	 * The following configuration key names all begin with the canara.cersai prefix, so
	 * findByNameStartsWith loads their rows into the properties map.
	 */
	public static final String CERSAI_API_USER_ID = "canara.cersai.user_id";

	public static final String CERSAI_API_ENTITY_CODE = "canara.cersai.entity_code";

	public static final String CERSAI_API_USER_PWD = "canara.cersai.user_password";

	public static final String CERSAI_BASE_URL = "canara.cersai.base_url";

	public static final String CERSAI_MOCK_FLAG = "canara.cersai.mock_flag";

	public static final String CERSAI_SI_REGISTRATION_URL = "canara.cersai.si_registration.url";

	public static final String CERSAI_DEDUPE_SI_REGISTRATION_URL = "canara.cersai.dedupe_si_registration.url";
	
	public static final String CERSAI_UPDATE_DETAILS_URL = "canara.cersai.update_details.url";
	
	public static final String CERSAI_RSA_PUBLIC_KEY = "canara.cersai.rsa_public_key";
	
	public static final String CERSAI_PRIVATE_KEY ="canara.cersai.private_key";

}
