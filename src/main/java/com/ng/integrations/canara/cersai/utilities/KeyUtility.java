/*
 * Loads RSA key material from files and PEM text. Public keys come from an X.509 certificate, a
 * SubjectPublicKeyInfo PEM block, or the public half of an OpenSSL key pair. Private keys come
 * from PKCS#8 or traditional OpenSSL PEM, each either encrypted or plain. Several paths name the
 * "BC" provider explicitly, so BouncyCastle must be registered with Security before they are
 * called, as main does.
 */
package com.ng.integrations.canara.cersai.utilities;

import com.ng.integrations.commons.exception.KeyParseException;
import com.ng.integrations.commons.utilities.ExceptionSanitizer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyUtility {
    private static final Logger log = LoggerFactory.getLogger(KeyUtility.class);

    /**
     * Parses the first certificate in the file and returns its public key. The stream is closed by
     * try-with-resources even when parsing fails.
     */
    public static PublicKey getPublicKeyPem(String fileName) throws FileNotFoundException, IOException, CertificateException {
        try (FileInputStream inputStream = new FileInputStream(fileName)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            PublicKey pk = certificate.getPublicKey();
            return pk;
        }
    }

    /**
     * Reads the whole file as text in the default charset and hands it to decodePrivateKey with an
     * empty password string.
     */
    public static PrivateKey getPrivateKeyPem(String fileName) throws Exception {
        byte[] pkcs8Data = Files.readAllBytes(Paths.get(fileName));
        String sPrivateKey = new String(pkcs8Data);
        return decodePrivateKey(sPrivateKey, "");
    }

    /**
     * Reads only the first PEM object. Both PKCS#8 branches return the key at once, while the two
     * OpenSSL key-pair branches build kp and fall through to the final return.
     */
    public static PrivateKey decodePrivateKey(String privateKeyString, String password) throws KeyParseException {
        try {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
            PEMParser pemParser = new PEMParser(new StringReader(privateKeyString));
            Object object = pemParser.readObject();
            // readObject returns null when the text holds no PEM block, for example when the
            // string is empty.
            if (object == null) {
                throw new KeyParseException("unable to read anything when decoding private key");
            }
            KeyPair kp = null;
            // An encrypted PKCS#8 block is decrypted with the password. A wrong password makes
            // decryptPrivateKeyInfo throw, and that exception is wrapped below.
            if (object instanceof PKCS8EncryptedPrivateKeyInfo) {
                PKCS8EncryptedPrivateKeyInfo pkcs8EncryptedPrivateKeyInfo = (PKCS8EncryptedPrivateKeyInfo) object;
                JceOpenSSLPKCS8DecryptorProviderBuilder decryptorProviderBuilder = new JceOpenSSLPKCS8DecryptorProviderBuilder();
                InputDecryptorProvider decryptorProvider = decryptorProviderBuilder.build(password.toCharArray());
                PrivateKeyInfo privateKeyInfo = pkcs8EncryptedPrivateKeyInfo.decryptPrivateKeyInfo(decryptorProvider);
                return converter.getPrivateKey(privateKeyInfo);
            } else if (object instanceof PrivateKeyInfo) {
                return converter.getPrivateKey((PrivateKeyInfo) object);
            } else if (object instanceof PEMEncryptedKeyPair) {
                PEMEncryptedKeyPair encryptedKeyPair = (PEMEncryptedKeyPair) object;
                PEMDecryptorProvider decryptorProvider = new JcePEMDecryptorProviderBuilder().build(password.toCharArray());
                kp = converter.getKeyPair(encryptedKeyPair.decryptKeyPair(decryptorProvider));
            } else if (object instanceof PEMKeyPair) {
                PEMKeyPair unencryptedKeyPair = (PEMKeyPair) object;
                kp = converter.getKeyPair(unencryptedKeyPair);
            } else {
                throw new KeyParseException("unknown object type when decoding private key");
            }
            // kp is non-null here, because every other branch has already returned or thrown.
            return kp.getPrivate();
        } catch (KeyParseException keyParseException) {
            log.debug("Exception : " + keyParseException + " : " + keyParseException.getMessage() + " : " + keyParseException.getCause());
            throw keyParseException;
        } catch (Exception exception) {
            log.debug("Exception : " + exception + " : " + exception.getMessage() + " : " + exception.getCause());
            throw new KeyParseException("cannot instantiate private key", exception);
        }
    }

    /**
     * The file must hold an unencrypted OpenSSL key pair, because the cast fails on any other PEM
     * type. The method returns the public half of that pair, so it reads a private-key file rather
     * than a bare public key.
     */
    public static PublicKey readPublicKey(String fileName) throws Exception {
        byte[] pkcs8Data = Files.readAllBytes(Paths.get(fileName));
        String privateKeyString = new String(pkcs8Data);
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
        PEMParser pemParser = new PEMParser(new StringReader(privateKeyString));
        Object object = pemParser.readObject();
        if (object == null) {
            throw new KeyParseException("unable to read anything when decoding private key");
        }
        PEMKeyPair unencryptedKeyPair = (PEMKeyPair) object;
        KeyPair kp = converter.getKeyPair(unencryptedKeyPair);
        return kp.getPublic();
    }

    /**
     * Delegates directly and adds no behaviour of its own.
     */
    public static PublicKey getPublicKeyFromCert(String certificateFilePath) throws IOException {
        return getPublicKeyFromCertificate(certificateFilePath);
    }

    /**
     * Reading errors propagate as IOException, but a certificate that fails to parse is logged and
     * yields null. Callers must therefore check the result for null.
     */
    public static PublicKey getPublicKeyFromCertificate(String certificateFilePath) throws IOException {
        byte[] certificateBytes = Files.readAllBytes(Paths.get(certificateFilePath));
        log.debug("key bytes: " + new String(certificateBytes));
        try (ByteArrayInputStream bis = new ByteArrayInputStream(certificateBytes)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(bis);
            return certificate.getPublicKey();
        } catch (CertificateException e) {
            log.error("Exception Occured " + ExceptionSanitizer.sanitize(e));
        }
        return null;
    }

    /**
     * Takes the content of the first PEM block as an X.509 SubjectPublicKeyInfo and builds an RSA
     * key through the "BC" provider. The file must contain at least one PEM block.
     */
    public static PublicKey getPublicKeyFromPublicFile(String filePath) throws FileNotFoundException, IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        PublicKey pubKey = null;
        Path path = Paths.get(filePath);
        try (FileReader fileReader = new FileReader(path.toFile());
             PemReader pemReader = new PemReader(fileReader)) {
            PemObject pemObject = pemReader.readPemObject();
            byte[] content = pemObject.getContent();
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(content);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            pubKey = keyFactory.generatePublic(keySpec);
        }
        return pubKey;
    }

    /**
     * Registers BouncyCastle first, because readPublicKey names "BC" in its converter. It then
     * reads a key pair from a fixed local path and prints its public key.
     */
    public static void main(String[] args) {
        Security.addProvider(new BouncyCastleProvider());
        try {
            String fileLocation = "D:\\Projects\\ClientIM\\Code\\ClientIntegrations\\src\\main\\resources\\public_key_bsa.pem";
            PublicKey pub = readPublicKey(fileLocation);
            System.out.println("PublicKey: " + pub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
