package com.lorrenix.bentley.basic.service.tinker;

import android.app.Application;
import android.content.Context;

/**
 * The application the patch code runs in, set while the application starts.
 */
public class TinkerContext {

    public static Application application;

    public static Context context;
}
