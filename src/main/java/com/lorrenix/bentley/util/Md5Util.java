/*
 * Returns the MD5 of a string as 32 lowercase hex digits, or null for a null or empty string or
 * when hashing throws.
 */
package com.lorrenix.bentley.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Util {
    
    public static String md5(String text) {
        String hashText = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so the hash of non-ASCII text
                // depends on that charset.
                m.update(text.getBytes());
                byte[] bytes = m.digest();
                StringBuilder sb = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) {
                    // Masking turns a negative byte such as -1 into 255, written ff. Values below
                    // 16 get a leading zero, so 5 becomes 05 and every byte gives exactly two
                    // digits.
                    int c = b & 0xFF;
                    if (c < 16) {
                        sb.append('0');
                    }
                    sb.append(Integer.toHexString(c));
                }
                hashText = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashText;
    }
}
