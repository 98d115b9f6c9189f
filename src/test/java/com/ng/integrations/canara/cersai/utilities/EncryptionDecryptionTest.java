/*
 * Checks the primitives of EncryptionDecryption by undoing them with the JDK directly. It covers
 * an AES payload round trip, RSA encryption of a key and SHA256withRSA signing, using the bank key
 * pair under stubs/keys.
 */
package com.ng.integrations.canara.cersai.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ng.integrations.IntegrationsApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class EncryptionDecryptionTest {

	@Test
	void payloadComesBackWholeOnlyWithItsKey() throws Exception {
		// The 32 bytes make an AES-256 key, and the IV is 16 bytes, one AES block.
		byte[] key = "0123456789abcdefghijklmnopqrstuv".getBytes(StandardCharsets.UTF_8);
		byte[] iv = "ABCDEFGHIJKLMNOP".getBytes(StandardCharsets.UTF_8);
		byte[] payload = "{\"SecurityInterestDetails\":{\"asset\":{\"assetDesc\":\"Flat 4B\"}}}"
				.getBytes(StandardCharsets.UTF_8);

		// decryptPayload takes the Base64 form, so the ciphertext is encoded before the round
		// trip.
		byte[] sent = Base64.getEncoder().encode(EncryptionDecryption.encryptPayload(payload, key, iv));

		assertArrayEquals(payload, EncryptionDecryption.decryptPayload(sent, key, iv));
		byte[] otherKey = "vutsrqponmlkjihgfedcba9876543210".getBytes(StandardCharsets.UTF_8);
		// The test expects a wrong key to raise a GeneralSecurityException rather than return
		// other bytes.
		assertThrows(GeneralSecurityException.class, () -> EncryptionDecryption.decryptPayload(sent, otherKey, iv));
	}

	@Test
	void rsaAndSignatureAreUndoneByTheKeyPair() throws Exception {
		// Loading the application class registers Bouncy Castle, as the service's start does.
		Class.forName(IntegrationsApplication.class.getName());
		PrivateKey privateKey = KeyUtility.getPrivateKeyPem("stubs/keys/bank_private.pem");
		PublicKey publicKey = KeyUtility.getPublicKeyFromPublicFile("stubs/keys/bank_public.pem");

		// encryptRSA returns a single Base64 layer over the RSA/ECB/PKCS1Padding ciphertext made
		// with the public key. Decrypting it with the private key must give back the same
		// 32-character text.
		String wrapped = EncryptionDecryption.encryptRSA(publicKey, "0123456789abcdefghijklmnopqrstuv");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		assertEquals("0123456789abcdefghijklmnopqrstuv", new String(cipher.doFinal(Base64.getDecoder().decode(wrapped))));

		String details = "{\"selectedAssetId\":\"AST100001\"}";
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(publicKey);
		signature.update(details.getBytes(StandardCharsets.UTF_8));
		// getSignature must sign the UTF-8 bytes of the text with SHA256withRSA and return Base64,
		// which the public key then verifies.
		assertTrue(signature.verify(Base64.getDecoder().decode(EncryptionDecryption.getSignature(privateKey, details))));
	}
}
