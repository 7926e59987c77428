package com.qiyukf.unicorn.api;

import android.content.Context;

/** Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves: only what the app calls. */
public interface OnMessageItemClickListener {

    void onURLClicked(Context context, String url);
}
