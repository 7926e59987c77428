/*
 * Wraps the JCA for RSA: it generates 2048-bit key pairs, parses encoded public keys, private keys
 * and X.509 certificates, builds a signed certification request, signs and verifies with
 * SHA256WithRSA, and encrypts or decrypts with PKCS#1 padding. Every text form passes through
 * EncodingUtil.encode or decode, so strings produced here must be read back with the matching
 * parse or verify method. encrypt and decrypt share one block layout: encrypt cuts plaintext into
 * 245-byte pieces and emits one 256-byte block for each, and decrypt splits those blocks apart
 * again.
 */
package app.crypto;

import app.crypto.cert.CertificationRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class RsaUtil {
    public static final int KEY_SIZE = 2048;
    public static final String RSA = "RSA";
    public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";
    public static final String X509 = "X.509";

    public static String createCertificate(String subjectName, KeyPair keyPair) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        // The request is signed with SHA256WithRSA by the pair's private key. X500Principal throws
        // IllegalArgumentException if subjectName is not a valid distinguished name.
        CertificationRequest request = new CertificationRequest(SIGNATURE_ALGORITHM, new X500Principal(subjectName), keyPair.getPublic(), null, keyPair.getPrivate());
        // Returns the encoded certification request itself, not an issued certificate.
        return EncodingUtil.encode(request.getEncoded());
    }

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator instance = KeyPairGenerator.getInstance(RSA);
        // KEY_SIZE of 2048 bits fixes the 256-byte block and 245-byte plaintext limits that
        // decrypt and encrypt hard-code, so changing it breaks both.
        instance.initialize(KEY_SIZE);
        return instance.genKeyPair();
    }

    public static Certificate parseCertificate(String encodedCertificate) throws CertificateException {
        // The decoded bytes must hold an X.509 certificate, or CertificateException is thrown.
        return CertificateFactory.getInstance(X509).generateCertificate(new ByteArrayInputStream(EncodingUtil.decode(encodedCertificate)));
    }

    public static boolean verify(byte[] data, PublicKey publicKey, String signature) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        byte[] signatureBytes = EncodingUtil.decode(signature);
        // This method treats a null from decode as an undecodable signature string and turns it
        // into SignatureException, not a false result.
        if (signatureBytes != null) {
            Signature instance = Signature.getInstance(SIGNATURE_ALGORITHM);
            instance.initVerify(publicKey);
            instance.update(data);
            // Returns false for a well-formed signature that does not match data under publicKey.
            return instance.verify(signatureBytes);
        }
        throw new SignatureException("无法解析签名数据");
    }

    // Decrypts in 256-byte blocks, the ciphertext size of a 2048-bit key.
    public static byte[] decrypt(byte[] data, PrivateKey privateKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance(RSA_TRANSFORMATION);
        instance.init(Cipher.DECRYPT_MODE, privateKey);
        // Input of at most one block goes straight to a single doFinal call.
        if (data.length <= 256) {
            return instance.doFinal(data);
        }
        int start = 0;
        int end = 256;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Takes back encrypt's output one 256-byte block at a time. For 768 bytes, the slices are
        // 0-256, 256-512 and 512-768. end is clamped to the input length.
        while (start < data.length) {
            // doFinal returns the cipher to its initialized state, so the single init above serves
            // every block. Each slice is decrypted on its own, so data should be whole 256-byte
            // blocks as encrypt writes them.
            byteArrayOutputStream.write(instance.doFinal(Arrays.copyOfRange(data, start, end)));
            int nextEnd = end + 256;
            if (nextEnd > data.length) {
                nextEnd = data.length;
            }
            start += 256;
            end = nextEnd;
        }
        return byteArrayOutputStream.toByteArray();
    }

    // Encrypts in 245-byte blocks, the largest plaintext PKCS#1 padding allows for a 2048-bit key.
    public static byte[] encrypt(byte[] data, PublicKey publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance(RSA_TRANSFORMATION);
        instance.init(Cipher.ENCRYPT_MODE, publicKey);
        // An empty array, or anything up to 245 bytes, is encrypted as one block and yields 256
        // bytes.
        if (data.length <= 245) {
            return instance.doFinal(data);
        }
        int start = 0;
        int end = 245;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // For 500 bytes the slices are 0-245, 245-490 and 490-500. Each becomes a 256-byte block,
        // so the output is 768 bytes, which decrypt reads back as three blocks.
        while (start < data.length) {
            byteArrayOutputStream.write(instance.doFinal(Arrays.copyOfRange(data, start, end)));
            int nextEnd = end + 245;
            if (nextEnd > data.length) {
                nextEnd = data.length;
            }
            start += 245;
            end = nextEnd;
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static PublicKey parsePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects the X.509 SubjectPublicKeyInfo encoding, which is what PublicKey.getEncoded
        // produces for RSA keys.
        return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(EncodingUtil.decode(encodedKey)));
    }

    public static String sign(byte[] data, PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature instance = Signature.getInstance(SIGNATURE_ALGORITHM);
        instance.initSign(privateKey);
        instance.update(data);
        // The signature is returned encoded, in the form that verify decodes.
        return EncodingUtil.encode(instance.sign());
    }

    public static PrivateKey parsePrivateKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects a PKCS#8 encoding, the form an RSA PrivateKey.getEncoded produces. Other formats
        // raise InvalidKeySpecException.
        return KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(EncodingUtil.decode(encodedKey)));
    }
}
