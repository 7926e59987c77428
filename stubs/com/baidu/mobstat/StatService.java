package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for Baidu Mobstat's entry (the SDK is not served by a registry): it starts nothing and sends no statistics. */
public class StatService {
    public static void start(Context context) {
    }

    public static void autoTrace(Context context) {
    }
}
