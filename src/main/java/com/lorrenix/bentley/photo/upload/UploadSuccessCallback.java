package com.lorrenix.bentley.photo.upload;

import g.c.b_2;

/**
 * Success action for a cache hit in upload; the emitted value is the stored server URL.
 */
final class UploadSuccessCallback implements b_2 {

    private final ImageUploader.UploadCallback callback;

    private UploadSuccessCallback(ImageUploader.UploadCallback callback) {
        this.callback = callback;
    }

    static b_2 create(ImageUploader.UploadCallback callback) {
        return new UploadSuccessCallback(callback);
    }

    @Override
    public void call(Object serverUrl) {
        callback.onSuccess((String) serverUrl);
    }
}
