/*
 * Callback that receives the URL confirmed in UrlEditDialog.
 */
package com.lorrenix.bentley.basic.service.develop.network;

public interface OnUrlSelectedListener {

    void onUrlSelected(String url);
}
