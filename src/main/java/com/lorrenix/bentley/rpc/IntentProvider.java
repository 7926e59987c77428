/*
 * Declares a factory that builds an Intent from a context, a class name and a string value.
 */
package com.lorrenix.bentley.rpc;

import android.content.Context;
import android.content.Intent;

/**
 * 创建Intent的接口
 */

public interface IntentProvider {

    Intent createIntent(Context context, String className, String value);
}
