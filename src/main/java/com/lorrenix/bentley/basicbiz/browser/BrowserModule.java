/*
 * Meets the browser module contract by passing each URL to WebLauncher.open, which either handles
 * it natively or opens it in WebActivity.
 */
package com.lorrenix.bentley.basicbiz.browser;

import android.content.Context;

import com.lorrenix.bentley.rpc.module.IBrowserModule;

public class BrowserModule implements IBrowserModule {

    @Override
    public void openUrl(Context context, String url) {
        WebLauncher.open(context, url);
    }
}
