/*
 * Stand-in for the CERSAI registry server, which can't be had here. JDK only; run from the
 * project root as
 *   java stubs/CersaiStub.java PORT USER_ID PASSWORD CERSAI_PRIVATE_KEY BANK_PUBLIC_KEY
 * It serves the three paths that stubs/cersai-config.sql names, undoes each envelope with its own
 * RSA private key, checks the login and the request's signature, keeps the registered security
 * interests in memory and answers from them, encrypted with the request's session key and IV.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CersaiStub {

	static String userId;
	static String password;
	static PrivateKey cersaiKey;
	static PublicKey bankKey;

	/** Registered security interests by id, and the id of each registered asset. */
	static final Map<Integer, Map<String, Object>> interests = new HashMap<>();
	static final Map<String, Integer> assets = new HashMap<>();
	static int lastId = 100000;

	public static void main(String[] args) throws Exception {
		userId = args[1];
		password = args[2];
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		cersaiKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(pem(args[3])));
		bankKey = rsa.generatePublic(new X509EncodedKeySpec(pem(args[4])));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/cersai/siRegistration",
				ex -> handle(ex, "SecurityInterestDetails", CersaiStub::register));
		server.createContext("/cersai/dedupe/siRegistration",
				ex -> handle(ex, "DeDupSIRegistrationRequest", CersaiStub::dedupe));
		server.createContext("/cersai/updateDetails", ex -> handle(ex, "SIModificationDetails", CersaiStub::update));
		server.start();
		System.out.println("CERSAI stand-in listening on localhost:" + args[0]);
	}

	static byte[] pem(String file) throws IOException {
		String text = Files.readString(Paths.get(file)).replaceAll("-----[A-Z ]+-----|\\s", "");
		return Base64.getDecoder().decode(text);
	}

	static synchronized void handle(HttpExchange ex, String detailsName,
			Function<Map<String, Object>, Map<String, Object>> operation) throws IOException {
		try {
			Map<String, Object> envelope = object(new Json(new String(ex.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).value());
			List<?> login = (List<?>) object(object(envelope.get("Header")).get("authinfo")).get("LoginParams");
			Map<String, Object> body = object(envelope.get("Body"));
			Map<String, Object> info = object(body.get("AdditionalInfo"));
			byte[] key = unwrap(body.get("SessionKey"));
			byte[] iv = unwrap(info.get("IV"));
			byte[] hash = Base64.getEncoder().encode(
					MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
			if (!"APILOGIN".equals(login.get(0)) || !userId.equals(login.get(1))
					|| !Arrays.equals(hash, unwrap(login.get(2)))) {
				reply(ex, 401, "Invalid user id or password");
				return;
			}
			Json payloadJson = new Json(new String(aes(Cipher.DECRYPT_MODE, key, iv,
					Base64.getDecoder().decode((String) body.get("RequestPayload"))), StandardCharsets.UTF_8));
			Map<String, Object> payload = object(payloadJson.value());
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(bankKey);
			signature.update(payloadJson.raw.get(detailsName).getBytes(StandardCharsets.UTF_8));
			if (!signature.verify(Base64.getDecoder().decode((String) payload.get("RequestHash")))) {
				reply(ex, 400, "RequestHash does not verify");
				return;
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("status", "SUCCESS");
			result.put("entityCode", info.get("EntityCode"));
			result.putAll(operation.apply(object(payload.get(detailsName))));
			String encrypted = Base64.getEncoder().encodeToString(
					aes(Cipher.ENCRYPT_MODE, key, iv, json(result).getBytes(StandardCharsets.UTF_8)));
			reply(ex, 200, "{\"Body\":{\"APIResponse\":\"" + encrypted + "\"}}");
		} catch (Exception e) {
			reply(ex, 400, e.toString());
		}
	}

	/** A registration gets the next security interest id and an asset id. */
	static Map<String, Object> register(Map<String, Object> details) {
		Map<String, Object> securityInterest = new LinkedHashMap<>(object(details.get("securityInterest")));
		int id = ++lastId;
		String assetId = "AST" + id;
		interests.put(id, securityInterest);
		assets.put(assetId, id);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("securityInterestId", id);
		result.put("assetId", assetId);
		result.put("totalSecuredAmount", securityInterest.get("totalSecuredAmount"));
		List<?> borrowers = (List<?>) details.get("borrowers");
		result.put("borrowerCount", borrowers == null ? 0 : borrowers.size());
		return result;
	}

	/** A dedupe names a registered asset and gets its security interest back. */
	static Map<String, Object> dedupe(Map<String, Object> request) {
		Object assetId = request.get("selectedAssetId");
		Map<String, Object> result = new LinkedHashMap<>();
		if (!assets.containsKey(assetId)) {
			result.put("status", "Unknown assetId " + assetId);
			return result;
		}
		result.put("assetId", assetId);
		result.put("securityInterestId", assets.get(assetId));
		result.put("deDupStatus", request.get("deDupStatus"));
		return result;
	}

	/** An update sets the values it was sent (an unset 0 or null aside) on a registration. */
	static Map<String, Object> update(Map<String, Object> details) {
		Map<String, Object> changes = object(details.get("SecurityInterest"));
		int id = ((BigDecimal) changes.get("securityInterestId")).intValue();
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, Object> securityInterest = interests.get(id);
		if (securityInterest == null) {
			result.put("status", "Unknown securityInterestId " + id);
			return result;
		}
		changes.forEach((name, value) -> {
			boolean unset = value == null || value instanceof BigDecimal && ((BigDecimal) value).signum() == 0;
			if (!unset && !name.equals("securityInterestId")) {
				securityInterest.put(name, value);
			}
		});
		result.put("securityInterestId", id);
		result.put("modificationType", details.get("modificationType"));
		result.put("securityInterest", securityInterest);
		return result;
	}

	/** Undoes what the service sends: Base64 of the Base64 of the RSA ciphertext. */
	static byte[] unwrap(Object value) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, cersaiKey);
		Base64.Decoder decoder = Base64.getDecoder();
		return cipher.doFinal(decoder.decode(decoder.decode((String) value)));
	}

	static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> object(Object value) {
		return (Map<String, Object>) value;
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			object(value).forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
			return b.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder b = new StringBuilder("[");
			((List<?>) value).forEach(v -> b.append(b.length() > 1 ? "," : "").append(json(v)));
			return b.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
			}
			return b.append('"').toString();
		}
		return String.valueOf(value);
	}

	/**
	 * A small JSON reader. Beside the values, it keeps the text of each member of the outermost
	 * object as sent, which is what the request's signature covers.
	 */
	static class Json {
		final String s;
		final Map<String, String> raw = new HashMap<>();
		int i;
		int depth;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				depth++;
				i++;
				skip();
				if (s.charAt(i) == '}') {
					i++;
				} else {
					do {
						skip();
						String name = string();
						skip();
						i++;
						skip();
						int start = i;
						map.put(name, value());
						if (depth == 1) {
							raw.put(name, s.substring(start, i));
						}
						skip();
					} while (s.charAt(i++) == ',');
				}
				depth--;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == ']') {
					i++;
				} else {
					do {
						list.add(value());
						skip();
					} while (s.charAt(i++) == ',');
				}
				return list;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-.0123456789eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			return new BigDecimal(s.substring(start, i));
		}

		String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						int k = "btnfr".indexOf(c);
						c = k < 0 ? c : "\b\t\n\f\r".charAt(k);
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
