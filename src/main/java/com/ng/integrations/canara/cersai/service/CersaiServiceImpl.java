/*
 * Sends security-interest registration, dedupe and modification requests to a remote registry and
 * records each call as an event row. Each public method saves an event carrying the configured
 * URL, then either returns a canned mock body or builds an envelope through the matching
 * populateRequestBody overload: a fresh random key and IV, an RSA-encrypted password, key and IV,
 * and a signed payload encrypted with that key and IV. The client sends the envelope, and on HTTP
 * 200 the same key and IV decrypt the APIResponse field, which is written back into the body. The
 * outcome is saved on the same event, and exceptions are rethrown as RestTemplateRemoteException.
 */
package com.ng.integrations.canara.cersai.service;

import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_API_ENTITY_CODE;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_API_LOGIN;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_API_USER_ID;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_API_USER_PWD;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_AUTHENTICATION_TYPE;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_BASE_URL;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_DEDUPE_SI_REGISTRATION;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_DEDUPE_SI_REGISTRATION_URL;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_MOCK_FLAG;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_PRIVATE_KEY;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_RSA_PUBLIC_KEY;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_SI_REGISTRATION;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_SI_REGISTRATION_URL;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_UPDATE_DETAILS;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_UPDATE_DETAILS_URL;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.CERSAI_USER_TYPE;
import static com.ng.integrations.canara.cersai.constants.CersaiConstants.PROVIDER;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ng.integrations.canara.cersai.client.CersaiClient;
import com.ng.integrations.canara.cersai.dedupe.request.DeDupSIRegistrationRequest;
import com.ng.integrations.canara.cersai.dedupe.request.DedupeSiRegistration;
import com.ng.integrations.canara.cersai.dedupe.request.RequestPayloadDedupe;
import com.ng.integrations.canara.cersai.request.AdditionalInfo;
import com.ng.integrations.canara.cersai.request.Authinfo;
import com.ng.integrations.canara.cersai.request.Body;
import com.ng.integrations.canara.cersai.request.Header;
import com.ng.integrations.canara.cersai.request.RequestPayload;
import com.ng.integrations.canara.cersai.request.SecurityInterestDetails;
import com.ng.integrations.canara.cersai.request.SiRegistration;
import com.ng.integrations.canara.cersai.response.SiRegistrationResponse;
import com.ng.integrations.canara.cersai.update.request.RequestPayloadUpdate;
import com.ng.integrations.canara.cersai.update.request.SIModificationDetails;
import com.ng.integrations.canara.cersai.update.request.UpdateDetails;
import com.ng.integrations.canara.cersai.utilities.EncryptionDecryption;
import com.ng.integrations.canara.cersai.utilities.KeyUtility;
import com.ng.integrations.canara.mock.MockResponse;
import com.ng.integrations.commons.dto.ResponseDetails;
import com.ng.integrations.commons.exception.RestTemplateRemoteException;
import com.ng.integrations.commons.utilities.CommonUtility;
import com.ng.integrations.commons.utilities.FintechConfigurationProperties;
import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.repo.EventRepository;
import com.ng.integrations.event.utility.EventEntityPopulator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class CersaiServiceImpl implements CersaiService {

	private static final Logger log = LoggerFactory.getLogger(CersaiServiceImpl.class);

	/**
	 * Configuration map read on every call for the base URL, endpoint paths, mock flag, user id,
	 * password, entity code, public key location and the value handed to getPrivateKeyPem. Entries
	 * are fetched by key each time, so a missing entry yields null at request time rather than at
	 * startup; a missing base URL, for example, becomes the text "null" at the front of the
	 * concatenated URL.
	 */
	@Qualifier("FintechCersaiConfigurationProperties")
	@Autowired
	private FintechConfigurationProperties properties;
	
	/**
	 * Holds the event rows; each public method saves one record before the request and saves it
	 * again with the outcome.
	 */
	@Autowired
	private EventRepository events_dao;

	/**
	 * Performs the HTTP exchange; on the live path its ResponseDetails replaces the empty one
	 * created in each method.
	 */
	@Autowired
	private CersaiClient cersaiClient;
	
	/**
	 * headerMap supplies workitemid and tenantId for the event record and is passed on unchanged
	 * to the client. Returns the mock body when mocking is on, the client's response with
	 * APIResponse decrypted on HTTP 200, or the client's response untouched for any other status.
	 */
	@Override
	public ResponseDetails siRegistration(SecurityInterestDetails body, Map<String, String> headerMap)
			throws IOException {
		log.debug("Entering CersaiServiceImpl:siRegistration");

		Events event_obj = EventEntityPopulator.createEntityRecord(CERSAI_SI_REGISTRATION, null,
				headerMap.get("workitemid"), PROVIDER, headerMap.get("tenantId"));
		String baseUrl = properties.getMap().get(CERSAI_BASE_URL);
		String url = properties.getMap().get(CERSAI_SI_REGISTRATION_URL);
		event_obj.setUrl(baseUrl + url);
		// Saved before the try, so a record exists even if the request fails; the returned
		// instance is the one updated afterwards. A failure in this save is outside the catch, so
		// it propagates without an error event.
		Events response_events = events_dao.save(event_obj);
		
		// Starts empty; the mock branch fills it, while the live branch replaces it with the
		// client's object.
		ResponseDetails response = new ResponseDetails();
		
		try {
			
			// Only the exact string "true" enables mocking; "TRUE", any other value or a missing
			// entry (null) takes the live path.
			if("true".equals(properties.getMap().get(CERSAI_MOCK_FLAG))) {
				response.setBody(new MockResponse().getMockResponse(CERSAI_SI_REGISTRATION));
				response.setResponseCode(HttpStatus.OK.value());
			} else {
				// 32 random letters and digits, one byte each in an ASCII-compatible charset, give
				// a 32-byte key. The same arrays must decrypt the reply, so they are kept as
				// locals for the whole call.
				byte[] aesKey = (RandomStringUtils.random(32, 0, 0, true, true, null, new SecureRandom()).getBytes());
				// 16 random letters and digits give the 16-byte IV.
				byte[] iv = (RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom()).getBytes());
				
				// The SecurityInterestDetails argument selects the registration overload of
				// populateRequestBody.
				SiRegistration updatedBody = populateRequestBody(body,aesKey, iv);
				
				response = cersaiClient.siRegistration(updatedBody, headerMap,baseUrl + url);
				
				String finalResp = null;
				// Responses with any status other than 200 are returned as the client built them,
				// with no decryption.
				if(response.getResponseCode()==HttpStatus.OK.value()) {
					// The body is parsed from its string form; only its APIResponse field holds
					// ciphertext.
					SiRegistrationResponse encryptedResp = new ObjectMapper().readValue(response.getBody().toString(), SiRegistrationResponse.class);
					// The ciphertext is passed as the bytes of the APIResponse text, together with
					// the key and IV generated for this request.
					byte[] decryptedResponse = EncryptionDecryption.decryptPayload(encryptedResp.getBody().getAPIResponse().getBytes(), aesKey, iv);
					// The decrypted text may come back HTML-escaped. It is unescaped only when
					// "&quot" appears, so any other text passes through unchanged.
					if(new String(decryptedResponse).contains("&quot")) {
						finalResp = StringEscapeUtils.unescapeHtml4(new String(decryptedResponse));
					} else {
						finalResp = new String(decryptedResponse);
					}
					// The plaintext replaces the ciphertext and the object is serialized again, so
					// callers get JSON of the same shape with a readable APIResponse.
					encryptedResp.getBody().setAPIResponse(finalResp);
					response.setBody(new ObjectMapper().writeValueAsString(encryptedResp));
					
				}
				
			}
			
			// Records the outcome on the event saved earlier, for mock, 200 and non-200 responses
			// alike.
			CommonUtility.setResponseEvent(response_events, response, "sync");
			events_dao.save(response_events);
			log.debug("Exiting CersaiServiceImpl:siRegistration");
			
			return response;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Reached by exceptions from mocking, building, sending, decrypting or saving the
			// outcome; each is recorded as an error event before rethrowing.
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			// A remote failure keeps its status code; every other exception becomes 400
			// BAD_REQUEST carrying the original message.
			if(e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(),e.getMessage()); 
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST,e.getMessage());
			}
		}
	}
	
	/**
	 * Builds the registration envelope. The header holds login params in the order
	 * CERSAI_API_LOGIN, user id, encrypted password. The body holds the RSA-encrypted session key,
	 * the entity code with the RSA-encrypted IV, and the payload encrypted with aesKey and iv. The
	 * public key is loaded again from its configured location for the password, the key and the
	 * IV.
	 */
	private SiRegistration populateRequestBody(SecurityInterestDetails body,byte[] aesKey, byte[] iv) throws Exception {

		SiRegistration registration = new SiRegistration();
		Header header = new Header();
		Authinfo authInfo = new Authinfo();
		authInfo.setAuthenticationType(CERSAI_AUTHENTICATION_TYPE);
		authInfo.setUserType(CERSAI_USER_TYPE);
		
		String userPwd = properties.getMap().get(CERSAI_API_USER_PWD);

		// The password is hashed and RSA-encrypted again for each request, so no login value is
		// cached between calls.
		String pwd = generatePwd(userPwd);
		
		List<String> auth = new ArrayList<>();
		auth.add(CERSAI_API_LOGIN);
		auth.add(properties.getMap().get(CERSAI_API_USER_ID));
		auth.add(pwd);
		authInfo.setLoginParams(auth);
		header.setAuthinfo(authInfo);
		registration.setHeader(header);
		Body bodyCersai = new Body();
		
		// The key is RSA-encrypted as a String built from its bytes, and the bytes of the
		// resulting string are then Base64-encoded for the envelope.
		String encryptedKey = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(aesKey));
		bodyCersai.setSessionKey(Base64.encodeBase64String(encryptedKey.getBytes()));
		
		log.debug("encryptedKey: "+encryptedKey);
		
		AdditionalInfo info = new AdditionalInfo();
		info.setEntityCode(properties.getMap().get(CERSAI_API_ENTITY_CODE));

		// The IV goes through the same RSA-then-Base64 steps as the key, but is stored in
		// AdditionalInfo rather than as the session key.
		String encryptedIv = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(iv));
		
		info.setIV(Base64.encodeBase64String(encryptedIv.getBytes()));
		bodyCersai.setAdditionalInfo(info);
		
		RequestPayload payload = new RequestPayload();
		payload.setSecurityInterestDetails(body);
		
		// The signature covers only the JSON of the security interest details, not the whole
		// payload. It must be set before the payload is serialized below, so that requestHash
		// travels inside the encrypted text.
		String signedSecurityInterestDetails = EncryptionDecryption.getSignature(
				KeyUtility.getPrivateKeyPem(properties.getMap().get(CERSAI_PRIVATE_KEY)), new ObjectMapper().writeValueAsString(payload.getSecurityInterestDetails()));
		payload.setRequestHash(signedSecurityInterestDetails);
		
		// The whole payload, details plus requestHash, is serialized to JSON bytes and encrypted
		// with the same key and IV whose RSA-encrypted forms are sent alongside.
		byte[] encryptedPayload = EncryptionDecryption.encryptPayload(new ObjectMapper().writeValueAsBytes(payload), aesKey, iv);
		
		bodyCersai.setRequestPayload(Base64.encodeBase64String(encryptedPayload));
		registration.setBody(bodyCersai);
		
		return registration;
	}

	/**
	 * Turns the configured password into the login parameter: Base64 of its SHA-256 digest,
	 * RSA-encrypted with the public key, then the encrypted string's bytes Base64-encoded again. A
	 * null configured password fails inside hash256 when getBytes is called.
	 */
	private String generatePwd(String pwd) throws FileNotFoundException, CertificateException, IOException, GeneralSecurityException {

		String hashPwd = hash256(pwd);
		log.debug("key location: " + properties.getMap().get(CERSAI_RSA_PUBLIC_KEY));
		PublicKey pubKey = KeyUtility
				.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY));
		log.debug("publicKey: "+pubKey.toString());
		String encryptedPwd = EncryptionDecryption.encryptRSA(pubKey, hashPwd);
		String base64EncodedPwd = Base64.encodeBase64String(encryptedPwd.getBytes());
		return base64EncodedPwd;
	}

	/**
	 * Returns Base64 of the SHA-256 digest of the UTF-8 text. The digest is always 32 bytes, so
	 * the result is always 44 characters: 32 bytes make 11 groups of three (the last short by one
	 * byte), 11 times 4 gives 44, ending in one '=' pad.
	 */
	private static String hash256(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
		String encoded = new String(Base64.encodeBase64(hash));
		return encoded;
	}
	
	/**
	 * Runs the dedupe check with the same event, mock, encrypt, send and decrypt steps as
	 * siRegistration, under the dedupe event name and URL. The reply is parsed into
	 * SiRegistrationResponse here as well.
	 */
	@Override
	public ResponseDetails dedupeSiRegistration(DeDupSIRegistrationRequest body, Map<String, String> headerMap)
			throws IOException {
		log.debug("Entering CersaiServiceImpl:dedupeSiRegistration");

		Events event_obj = EventEntityPopulator.createEntityRecord(CERSAI_DEDUPE_SI_REGISTRATION, null,
				headerMap.get("workitemid"), PROVIDER, headerMap.get("tenantId"));
		String baseUrl = properties.getMap().get(CERSAI_BASE_URL);
		String url = properties.getMap().get(CERSAI_DEDUPE_SI_REGISTRATION_URL);
		event_obj.setUrl(baseUrl + url);
		Events response_events = events_dao.save(event_obj);

		ResponseDetails response = new ResponseDetails();

		try {

			if("true".equals(properties.getMap().get(CERSAI_MOCK_FLAG))) {
				response.setBody(new MockResponse().getMockResponse(CERSAI_DEDUPE_SI_REGISTRATION));
				response.setResponseCode(HttpStatus.OK.value());
			} else {
				// Random AES key and a separate random 16-byte IV
				byte[] aesKey = (RandomStringUtils.random(32, 0, 0, true, true, null, new SecureRandom()).getBytes());
				byte[] iv = (RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom()).getBytes());
				
				// The DeDupSIRegistrationRequest argument selects the dedupe overload of
				// populateRequestBody.
				DedupeSiRegistration updatedBody = populateRequestBody(body, aesKey, iv);
				
				response = cersaiClient.dedupeSiRegistration(updatedBody, headerMap, baseUrl + url);
				
				String finalResp = null;
				// As in registration, only HTTP 200 triggers decryption, and it needs the key and
				// IV generated just above for this call.
				if(response.getResponseCode()==HttpStatus.OK.value()) {
					SiRegistrationResponse encryptedResp = new ObjectMapper().readValue(response.getBody().toString(), SiRegistrationResponse.class);
					byte[] decryptedResponse = EncryptionDecryption.decryptPayload(encryptedResp.getBody().getAPIResponse().getBytes(), aesKey, iv);
					if(new String(decryptedResponse).contains("&quot")) {
						finalResp = StringEscapeUtils.unescapeHtml4(new String(decryptedResponse));
					} else {
						finalResp = new String(decryptedResponse);
					}
					encryptedResp.getBody().setAPIResponse(finalResp);
					response.setBody(new ObjectMapper().writeValueAsString(encryptedResp));

				}
				
			}

			CommonUtility.setResponseEvent(response_events, response, "sync");
			events_dao.save(response_events);
			log.debug("Exiting CersaiServiceImpl:dedupeSiRegistration");

			return response;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is first recorded on the event, then rethrown with the remote status if
			// there is one, or with 400 BAD_REQUEST otherwise.
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

	/**
	 * Same envelope as the registration builder, but the signature covers the JSON of the dedupe
	 * request. The public key here is loaded through getPublicKeyFromPublicFile.
	 */
	private DedupeSiRegistration populateRequestBody(DeDupSIRegistrationRequest body,byte[] aesKey, byte[] iv) throws Exception {

		DedupeSiRegistration registration = new DedupeSiRegistration();
		Header header = new Header();
		Authinfo authInfo = new Authinfo();
		authInfo.setAuthenticationType(CERSAI_AUTHENTICATION_TYPE);
		authInfo.setUserType(CERSAI_USER_TYPE);
		
		String userPwd = properties.getMap().get(CERSAI_API_USER_PWD);

		String pwd = generatePwd(userPwd);
		
		List<String> auth = new ArrayList<>();
		auth.add(CERSAI_API_LOGIN);
		auth.add(properties.getMap().get(CERSAI_API_USER_ID));
		auth.add(pwd);
		authInfo.setLoginParams(auth);
		header.setAuthinfo(authInfo);
		registration.setHeader(header);
		
		Body bodyCersai = new Body();
		String encryptedKey = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(aesKey));
		bodyCersai.setSessionKey(Base64.encodeBase64String(encryptedKey.getBytes()));
		
		AdditionalInfo info = new AdditionalInfo();
		info.setEntityCode(properties.getMap().get(CERSAI_API_ENTITY_CODE));
		String encryptedIv = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(iv));
		info.setIV(Base64.encodeBase64String(encryptedIv.getBytes()));
		bodyCersai.setAdditionalInfo(info);
		
		// The dedupe payload wraps the request, and only the wrapped request's JSON is signed, not
		// the wrapper.
		RequestPayloadDedupe payload = new RequestPayloadDedupe();
		payload.setDeDupSIRegistrationRequest(body);
		
		String signedDedupeSiRegistration = EncryptionDecryption.getSignature(KeyUtility
				.getPrivateKeyPem(properties.getMap().get(CERSAI_PRIVATE_KEY)), new ObjectMapper().writeValueAsString(payload.getDeDupSIRegistrationRequest()));
		// The signature is stored before the wrapper is serialized, so it is part of the encrypted
		// payload.
		payload.setRequestHash(signedDedupeSiRegistration);
		byte[] encryptedPayload = EncryptionDecryption.encryptPayload(new ObjectMapper().writeValueAsBytes(payload), aesKey, iv);
		
		bodyCersai.setRequestPayload(Base64.encodeBase64String(encryptedPayload));
		
		registration.setBody(bodyCersai);
		return registration;
	}

	/**
	 * Sends a modification of an existing security interest, following the same event, mock,
	 * encrypt, send and decrypt steps as siRegistration under the update event name and URL.
	 */
	@Override
	public ResponseDetails updateDetails(SIModificationDetails body, Map<String, String> headerMap) throws IOException {
		log.debug("Entering CersaiServiceImpl:updateDetails");

		Events event_obj = EventEntityPopulator.createEntityRecord(CERSAI_UPDATE_DETAILS, null,
				headerMap.get("workitemid"), PROVIDER, headerMap.get("tenantId"));
		String baseUrl = properties.getMap().get(CERSAI_BASE_URL);
		String url = properties.getMap().get(CERSAI_UPDATE_DETAILS_URL);
		event_obj.setUrl(baseUrl + url);
		Events response_events = events_dao.save(event_obj);

		ResponseDetails response = new ResponseDetails();

		try {
			
			if("true".equals(properties.getMap().get(CERSAI_MOCK_FLAG))) {
				response.setBody(new MockResponse().getMockResponse(CERSAI_UPDATE_DETAILS));
				response.setResponseCode(HttpStatus.OK.value());
			} else {
				byte[] aesKey = (RandomStringUtils.random(32, 0, 0, true, true, null, new SecureRandom()).getBytes());
				byte[] iv = (RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom()).getBytes());
				
				// The SIModificationDetails argument selects the update overload of
				// populateRequestBody.
				UpdateDetails updatedBody = populateRequestBody(body,aesKey, iv);
				
				response = cersaiClient.updateDetails(updatedBody, headerMap,baseUrl + url);
				
				String finalResp = null;				
				// Decryption happens only on HTTP 200; the reply is also read into
				// SiRegistrationResponse, whose APIResponse field is replaced with the plaintext.
				if(response.getResponseCode()==HttpStatus.OK.value()) {
					SiRegistrationResponse encryptedResp = new ObjectMapper().readValue(response.getBody().toString(), SiRegistrationResponse.class);
					byte[] decryptedResponse = EncryptionDecryption.decryptPayload(encryptedResp.getBody().getAPIResponse().getBytes(), aesKey, iv);
					
					if(new String(decryptedResponse).contains("&quot")) {
						finalResp = StringEscapeUtils.unescapeHtml4(new String(decryptedResponse));
					} else {
						finalResp = new String(decryptedResponse);
					}
					encryptedResp.getBody().setAPIResponse(finalResp);
					response.setBody(new ObjectMapper().writeValueAsString(encryptedResp));
					
				}
				
			}
			
			CommonUtility.setResponseEvent(response_events, response, "sync");
			events_dao.save(response_events);
			log.debug("Exiting CersaiServiceImpl:updateDetails");

			return response;

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtility.setErrorResponseEvent(response_events, e, "sync");
			events_dao.save(response_events);
			// A remote status is kept; any other failure is reported as 400 BAD_REQUEST with its
			// message.
			if (e instanceof RestTemplateRemoteException) {
				throw new RestTemplateRemoteException(((RestTemplateRemoteException) e).getStatusCode(), e.getMessage());
			} else {
				throw new RestTemplateRemoteException(HttpStatus.BAD_REQUEST, e.getMessage());
			}
		}
	}

/**
 * Builds the update envelope with the same header, session key, IV and encryption steps as the
 * other builders; only the payload type and the signed content differ.
 */
private UpdateDetails populateRequestBody(SIModificationDetails body,byte[] aesKey, byte[] iv) throws Exception {
		
		UpdateDetails registration = new UpdateDetails();
		Header header = new Header();
		Authinfo authInfo = new Authinfo();
		authInfo.setAuthenticationType(CERSAI_AUTHENTICATION_TYPE);
		authInfo.setUserType(CERSAI_USER_TYPE);
		
		String userPwd = properties.getMap().get(CERSAI_API_USER_PWD);

		String pwd = generatePwd(userPwd);
		
		List<String> auth = new ArrayList<>();
		auth.add(CERSAI_API_LOGIN);
		auth.add(properties.getMap().get(CERSAI_API_USER_ID));
		auth.add(pwd);
		authInfo.setLoginParams(auth);
		header.setAuthinfo(authInfo);
		registration.setHeader(header);
		
		Body bodyCersai = new Body();
		String encryptedKey = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(aesKey));
		bodyCersai.setSessionKey(Base64.encodeBase64String(encryptedKey.getBytes()));
		
		AdditionalInfo info = new AdditionalInfo();
		info.setEntityCode(properties.getMap().get(CERSAI_API_ENTITY_CODE));
		String encryptedIv = EncryptionDecryption.encryptRSA(
				KeyUtility.getPublicKeyFromPublicFile(properties.getMap().get(CERSAI_RSA_PUBLIC_KEY)), new String(iv));
		
		info.setIV(Base64.encodeBase64String(encryptedIv.getBytes()));
		bodyCersai.setAdditionalInfo(info);
		
		RequestPayloadUpdate payload = new RequestPayloadUpdate();
		payload.setSIModificationDetails(body);
		
		// The signature covers only the JSON of the modification details, and is set before the
		// payload is encrypted so it travels inside the ciphertext.
		String signedSiModifications = EncryptionDecryption.getSignature(KeyUtility
				.getPrivateKeyPem(properties.getMap().get(CERSAI_PRIVATE_KEY)), new ObjectMapper().writeValueAsString(payload.getSIModificationDetails()));
		
		payload.setRequestHash(signedSiModifications);
		// Payload JSON, including requestHash, is encrypted with this request's key and IV, which
		// updateDetails reuses to decrypt the reply.
		byte[] encryptedPayload = EncryptionDecryption.encryptPayload(new ObjectMapper().writeValueAsBytes(payload), aesKey, iv);
		
		bodyCersai.setRequestPayload(Base64.encodeBase64String(encryptedPayload));
		
		registration.setBody(bodyCersai);
		return registration;
	}
}
