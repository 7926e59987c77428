package com.symetor.keyboard.SafeInterface;

/**
 * Stand-in for the bank SDK's secure keyboard com.symetor.keyboard.SafeInterface.PasswordBuffer
 * (vendor AAR, served by no registry): the password buffer that SafePasswordInput implements.
 */
public interface PasswordBuffer {

    void reset();

    void deleteLast(int len);

    void addChar(String keyval);

    EncryptResult encrypt();
}
