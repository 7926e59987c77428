/*
 * Computes keyed MAC tags. A caller passes one of the four algorithm constants, getAlgorithmCode
 * turns it into a numeric code, and hmac maps that code to a JCA algorithm name, keys a Mac with
 * it and returns the tag run through EncodingUtil.encode.
 */
package app.crypto;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    public static final String HMAC_MD5 = "HMACMD5";
    public static final String HMAC_SHA1 = "HMACSHA1";
    public static final String HMAC_SHA256 = "HMACSHA256";
    public static final String HMAC_SHA512 = "HMACSHA512";

    /**
     * Matching is exact and case-sensitive against the constants, so "HMACSHA256" gives 256 but
     * "HmacSHA256" gives 0. A null argument throws NullPointerException.
     */
    public static int getAlgorithmCode(String algorithm) {
        if (algorithm.equals(HMAC_MD5)) {
            return 5;
        } else if (algorithm.equals(HMAC_SHA1)) {
            return 1;
        } else {
            return algorithm.equals(HMAC_SHA256) ? 256 : algorithm.equals(HMAC_SHA512) ? 512 : 0;
        }
    }

    /**
     * Keys the MAC with key, runs it over data and returns the encoded tag.
     */
    public static String hmac(byte[] key, byte[] data, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKey secretKeySpec = null;
        int algorithmCode = getAlgorithmCode(algorithm);
        if (algorithmCode != 1) {
            if (algorithmCode == 5) {
                secretKeySpec = new SecretKeySpec(key, "HmacMD5");
            } else if (algorithmCode == 256) {
                secretKeySpec = new SecretKeySpec(key, "HmacSHA256");
            } else if (algorithmCode == 512) {
                secretKeySpec = new SecretKeySpec(key, "HmacSHA512");
            }
        } else {
            secretKeySpec = new SecretKeySpec(key, "HmacSHA1");
        }
        // A null key spec here means the code was 0, because no constant matched. That case ends
        // in the InvalidParameterException below instead of a Mac lookup.
        if (secretKeySpec != null) {
            Mac instance = Mac.getInstance(secretKeySpec.getAlgorithm());
            instance.init(secretKeySpec);
            return EncodingUtil.encode(instance.doFinal(data));
        }
        throw new InvalidParameterException("不支持的Hmac算法");
    }
}
