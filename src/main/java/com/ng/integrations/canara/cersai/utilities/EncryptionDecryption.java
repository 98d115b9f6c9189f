/*
 * Supplies the static crypto steps for the request exchange. encryptRSA wraps a text value with
 * the receiver's public key. getSignature signs a payload with the sender's private key.
 * encryptPayload and decryptPayload run AES-CBC with a caller-supplied key and IV. The AES methods
 * are not mirror images: encryptPayload returns raw cipher bytes, while decryptPayload expects
 * Base64 text bytes.
 */
package com.ng.integrations.canara.cersai.utilities;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionDecryption {
    private static final Logger log =
            LoggerFactory.getLogger(EncryptionDecryption.class);

    public static String encryptRSA(PublicKey publicKey, String rawText)
            throws IOException, GeneralSecurityException {

        // A bare "RSA" transformation leaves the mode and padding to the provider's default. The
        // input must fit in one RSA block for the key size, or doFinal throws.
        Cipher cipher = Cipher.getInstance("RSA");
        log.debug("pubKey: " + publicKey);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes() uses the platform default charset, so the receiver must decode the bytes with
        // the same charset.
        byte[] encryptedKeyBytes = cipher.doFinal(rawText.getBytes());
        String encryptedAesKey = Base64.getEncoder().encodeToString(encryptedKeyBytes);
        return encryptedAesKey;
    }

    public static String getSignature(PrivateKey pvtKey, String plainPayload) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // Signs the payload with SHA256withRSA and returns the signature Base64-encoded.
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initSign(pvtKey);
        sign.update(plainPayload.getBytes());
        byte[] signatureBytes = sign.sign();
        String signature = Base64.getEncoder().encodeToString(signatureBytes);
        return signature;
    }

    /**
     * The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. The output is left
     * unencoded, so any Base64 step is up to the caller.
     */
    public static byte[] encryptPayload(byte[] payloadBytes, byte[] cryptographicKey, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(cryptographicKey, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        byte[] encryptedBytes = cipher.doFinal(payloadBytes);
        return encryptedBytes;
    }

    public static byte[] decryptPayload(byte[] encryptedBytesData, byte[] cryptographicKey, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        SecretKeySpec secretKey = new SecretKeySpec(cryptographicKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // The input is Base64-decoded before deciphering, so callers pass the encoded text bytes.
        // A wrong key or IV usually surfaces as BadPaddingException from doFinal.
        byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytesData);
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        log.debug("decryptedPayload: " + new String(decryptedBytes));
        return decryptedBytes;
    }
}
