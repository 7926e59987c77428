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
     * Maps an exact, case-sensitive name to a code: 5, 1, 256 or 512. Any other name gives 0, and
     * a null name throws NullPointerException.
     */
    public static int getAlgorithmCode(String str) {
        if (str.equals(HMAC_MD5)) {
            return 5;
        } else if (str.equals(HMAC_SHA1)) {
            return 1;
        } else {
            return str.equals(HMAC_SHA256) ? 256 : str.equals(HMAC_SHA512) ? 512 : 0;
        }
    }

    /**
     * Keys the MAC with bArr, runs it over bArr2 and returns the encoded tag.
     */
    public static String hmac(byte[] bArr, byte[] bArr2, String str) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKey secretKeySpec = null;
        int algorithmCode = getAlgorithmCode(str);
        if (algorithmCode != 1) {
            if (algorithmCode == 5) {
                secretKeySpec = new SecretKeySpec(bArr, "HmacMD5");
            } else if (algorithmCode == 256) {
                secretKeySpec = new SecretKeySpec(bArr, "HmacSHA256");
            } else if (algorithmCode == 512) {
                secretKeySpec = new SecretKeySpec(bArr, "HmacSHA512");
            }
        } else {
            secretKeySpec = new SecretKeySpec(bArr, "HmacSHA1");
        }
        // The key stays null only when the name mapped to code 0.
        if (secretKeySpec != null) {
            Mac instance = Mac.getInstance(secretKeySpec.getAlgorithm());
            instance.init(secretKeySpec);
            return EncodingUtil.encode(instance.doFinal(bArr2));
        }
        // Unknown names end here as an unchecked InvalidParameterException.
        throw new InvalidParameterException("不支持的Hmac算法");
    }
}
