/*
 * Adapts an RxJava Action1 to an UploadCallback: each emitted value is cast to String and passed
 * to onSuccess. uploadSecure subscribes it when the cache already holds a URL.
 */
package com.lorrenix.bentley.photo.upload;

import rx.functions.Action1;

final class BackupUploadSuccessCallback implements Action1 {

    private final ImageUploader.UploadCallback callback;

    private BackupUploadSuccessCallback(ImageUploader.UploadCallback callback) {
        this.callback = callback;
    }

    static Action1 create(ImageUploader.UploadCallback callback) {
        return new BackupUploadSuccessCallback(callback);
    }

    @Override
    public void call(Object serverUrl) {
        callback.onSuccess((String) serverUrl);
    }
}
