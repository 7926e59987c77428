/*
 * Contract with one entry point that opens a given URL from a Context.
 */
package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.Module;

public interface IBrowserModule extends Module {
    void openUrl(Context context, String url);
}
