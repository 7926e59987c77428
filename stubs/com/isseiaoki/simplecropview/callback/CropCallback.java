package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/** Stand-in for SimpleCropView 1.1 (com.isseiaoki:simplecropview), which no registry here serves. */
public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
