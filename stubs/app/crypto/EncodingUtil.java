package app.crypto;

import android.util.Base64;

/**
 * Stand-in for the liveness SDK's EncodingUtil (vendor code, served by no registry): Base64 without
 * line breaks; decode gives null for text that is no Base64.
 */
public class EncodingUtil {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
