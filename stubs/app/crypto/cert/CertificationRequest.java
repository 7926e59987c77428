/*
 * Builds the request info from the subject and key encodings, signs it with the named algorithm,
 * and wraps the info, the fixed algorithm identifier and the signature into one encoding for
 * getEncoded; the attributes argument is never read.
 */
package app.crypto.cert;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the liveness SDK's PKCS#10 certification request (vendor code, served by no registry):
 * the DER request for SHA256WithRSA, signed with the JDK's Signature. Attributes are left empty.
 */
public class CertificationRequest {
    // AlgorithmIdentifier { sha256WithRSAEncryption, NULL }
    private static final byte[] SHA256_WITH_RSA = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00};
    private final byte[] encoded;

    public CertificationRequest(String signatureAlgorithm, X500Principal subject, PublicKey publicKey,
                                Object attributes, PrivateKey privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        byte[] info = der(0x30, concat(new byte[] {0x02, 0x01, 0x00}, subject.getEncoded(), publicKey.getEncoded(),
                new byte[] {(byte) 0xa0, 0x00}));
        Signature signature = Signature.getInstance(signatureAlgorithm);
        signature.initSign(privateKey);
        signature.update(info);
        encoded = der(0x30, concat(info, SHA256_WITH_RSA, der(0x03, concat(new byte[] {0}, signature.sign()))));
    }

    public byte[] getEncoded() {
        return encoded;
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xffff ? 3 : length > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(length >> (8 * i));
            }
        }
        out.write(content, 0, length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
