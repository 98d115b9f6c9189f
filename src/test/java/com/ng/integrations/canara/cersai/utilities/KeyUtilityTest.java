/*
 * Loads the bank public key once, then checks the ways KeyUtility reads keys. Four PEM files hold
 * the private key, two of them password protected. Text holding no usable private key must be
 * refused with KeyParseException. Public keys must also be read from a certificate or from a
 * private key file.
 */
package com.ng.integrations.canara.cersai.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ng.integrations.IntegrationsApplication;
import com.ng.integrations.commons.exception.KeyParseException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every key file holds the bank's key of stubs/keys/ in another form; a key matches when its
 * modulus is the public key's.
 */
class KeyUtilityTest {

	static final String KEYS = "src/test/resources/keys/";

	private static RSAPublicKey bankPublic;

	@BeforeAll
	static void loadPublicKey() throws Exception {
		// Loading the application class registers Bouncy Castle, as the service's start does.
		Class.forName(IntegrationsApplication.class.getName());
		bankPublic = (RSAPublicKey) KeyUtility.getPublicKeyFromPublicFile("stubs/keys/bank_public.pem");
	}

	private static void assertMatches(PublicKey key) {
		// Equal moduli mean the same RSA key pair, since a public key shares its private key's
		// modulus.
		assertEquals(bankPublic.getModulus(), ((RSAPublicKey) key).getModulus());
	}

	@Test
	void decodePrivateKeyReadsEachPemForm() throws Exception {
		String[][] forms = { { "stubs/keys/bank_private.pem", "" },
				{ KEYS + "bank_private_pkcs8_enc.pem", "changeit" }, { KEYS + "bank_private_rsa.pem", "" },
				{ KEYS + "bank_private_rsa_enc.pem", "changeit" } };
		for (String[] form : forms) {
			String pem = Files.readString(Paths.get(form[0]));
			// The file path is the assertion message, so a failure names the form that could not
			// be read.
			assertEquals(bankPublic.getModulus(),
					((RSAPrivateKey) KeyUtility.decodePrivateKey(pem, form[1])).getModulus(), form[0]);
		}
	}

	@Test
	void decodePrivateKeyRefusesWhatHoldsNoKey() throws Exception {
		String certificate = Files.readString(Paths.get(KEYS + "bank_cert.pem"));
		String encrypted = Files.readString(Paths.get(KEYS + "bank_private_rsa_enc.pem"));

		// Plain text, a certificate, which holds no private key, and a wrong password must each
		// raise KeyParseException.
		assertThrows(KeyParseException.class, () -> KeyUtility.decodePrivateKey("no key here", ""));
		assertThrows(KeyParseException.class, () -> KeyUtility.decodePrivateKey(certificate, ""));
		assertThrows(KeyParseException.class, () -> KeyUtility.decodePrivateKey(encrypted, "wrong"));
	}

	@Test
	void publicKeysMatchThePrivateKey() throws Exception {
		// getPublicKeyPem and getPublicKeyFromCert both take the certificate file and must give
		// the key pair's public key.
		assertMatches(KeyUtility.getPublicKeyPem(KEYS + "bank_cert.pem"));
		assertMatches(KeyUtility.getPublicKeyFromCert(KEYS + "bank_cert.pem"));
		// Given a file with a public key but no certificate, getPublicKeyFromCertificate must
		// return null instead of throwing.
		assertNull(KeyUtility.getPublicKeyFromCertificate("stubs/keys/bank_public.pem"));
		// readPublicKey must derive the public key from a private key file.
		assertMatches(KeyUtility.readPublicKey(KEYS + "bank_private_rsa.pem"));
	}
}
