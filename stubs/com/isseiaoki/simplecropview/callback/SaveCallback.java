package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/** Stand-in for SimpleCropView 1.1 (com.isseiaoki:simplecropview), which no registry here serves. */
public interface SaveCallback extends Callback {
    void onSuccess(Uri outputUri);
}
