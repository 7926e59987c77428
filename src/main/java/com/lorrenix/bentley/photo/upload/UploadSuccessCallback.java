/*
 * Adapts an RxJava Action1 to an UploadCallback by casting each emitted value to String and
 * passing it to onSuccess. upload subscribes it when the cache already holds a URL.
 */
package com.lorrenix.bentley.photo.upload;

import rx.functions.Action1;

final class UploadSuccessCallback implements Action1 {

    private final ImageUploader.UploadCallback callback;

    private UploadSuccessCallback(ImageUploader.UploadCallback callback) {
        this.callback = callback;
    }

    static Action1 create(ImageUploader.UploadCallback callback) {
        return new UploadSuccessCallback(callback);
    }

    @Override
    public void call(Object serverUrl) {
        callback.onSuccess((String) serverUrl);
    }
}
