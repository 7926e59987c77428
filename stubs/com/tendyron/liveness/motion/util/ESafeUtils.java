package com.tendyron.liveness.motion.util;

import android.content.Context;

import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.motion.util.ESafeUtils (not served by any
 * registry): the eSafe library that signs and encrypts the face-check requests. This one has no
 * key store: initESafe refuses, so no face check goes on.
 */
public class ESafeUtils {

    public static eSafeLib esafe = new eSafeLib();

    public static boolean initESafe(Context context, String appkey) {
        return false;
    }
}
