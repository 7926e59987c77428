package com.tendyron.liveness.impl;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.impl.OnCompareResultListener (not served by
 * any registry): the result of one face check, a code ("000000" = passed) and its message.
 */
public interface OnCompareResultListener {

    void onCompareResult(String code, String msg);
}
