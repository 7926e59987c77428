/*
 * Holds what SafePasswordInput.encrypt produces, each set through its setter: type 0, the password
 * cipher text, the number of characters entered and the tag "none".
 */
package com.symetor.keyboard.SafeInterface;

/**
 * 加密密码结果
 */
public class EncryptResult {

    /**
     * 密码输入方式
     */
    private int type;

    /**
     * 密码加密密文
     */
    private String cipher;

    /**
     * 长度
     */
    private int length;

    /**
     * 标签
     */
    private String tag;

    public void setType(int type) {
        this.type = type;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
