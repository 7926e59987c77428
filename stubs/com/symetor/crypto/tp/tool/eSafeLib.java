package com.symetor.crypto.tp.tool;

/**
 * Stand-in for the bank SDK's eSafe crypto library com.symetor.crypto.tp.tool.eSafeLib (vendor AAR,
 * served by no registry): only the members that the face check and the secure keyboard call. It
 * holds no keys: it signs, encrypts and decrypts nothing, each such call gives null.
 */
public class eSafeLib {

    public String getSYS_CODE() {
        return "";
    }

    public String getAPP_NAME() {
        return "";
    }

    public String getMP_CODE() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String sm2SignData(String data) {
        return null;
    }

    public String syyEncrypt(String data) {
        return null;
    }

    public String syyDecrypt(String data) {
        return null;
    }

    public String charEncrypt(String keyValue) {
        return null;
    }

    public String pwdEncrypt(String password) {
        return null;
    }

    public String charDecrypt(String[] chars, int count) {
        return null;
    }
}
