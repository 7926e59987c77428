package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric's entry (not served by a registry): it starts no kit and sends nothing. */
public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
