/*
 * Contract with one entry point that opens the messages screen from a Context.
 */
package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.Module;

public interface IMsgModule extends Module {
    void openMessages(Context context);
}
