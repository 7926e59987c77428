package com.lorrenix.bentley.basic.service.tinker.util;

import android.content.Context;

import com.lorrenix.bentley.basic.service.tinker.TinkerContext;

/**
 * Makes the base context known to the patch code before the application object is ready.
 */
public class TinkerCompat {

    public static void init(Context base) {
        TinkerContext.context = base;
    }
}
