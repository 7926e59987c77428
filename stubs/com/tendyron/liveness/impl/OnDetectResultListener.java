package com.tendyron.liveness.impl;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.impl.OnDetectResultListener (not served by
 * any registry): what the detection screen reports back.
 */
public interface OnDetectResultListener {

    void onImageBack(byte[] data, String mac, String base64Str);

    void onDetectResult(String code, String msg);

    void onDetectError(boolean isHack, String errorCode, String base64);
}
