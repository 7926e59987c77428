package com.tendyron.liveness.motion.util.sm4;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.motion.util.sm4.SM4Utils (not served by any
 * registry). It holds the key that FaceImpl sets but decrypts nothing: decryptData_CBC gives null,
 * so the licence that FaceImpl reads with it is never granted.
 */
public class SM4Utils {

    public String secretKey;

    public String decryptData_CBC(String cipherText) {
        return null;
    }
}
