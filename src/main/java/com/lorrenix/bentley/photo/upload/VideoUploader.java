/*
 * Fetches an upload token from the backend, then puts the file under a random .mp4 key with that
 * token through ImageUploader's upload manager. The callback hears progress as a percentage,
 * success with the public URL built from the key, or failure with a reason from either step.
 */
package com.lorrenix.bentley.photo.upload;

import android.content.Context;

import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.qiniu.QiniuApiProvider;
import com.qiniu.android.storage.UploadOptions;

import java.util.UUID;

/**
 * Uploads one video to the picture store with a token from the backend, the way ImageUploader
 * uploads a picture.
 */
public class VideoUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String stage);

        void onProgress(int percent);
    }

    public static void upload(Context context, String videoPath, UploadCallback callback) {
        // Token request errors reach onFailure through the ToastCallback: a refusal passes the
        // server's reason, a network error a fixed text.
        QiniuApiProvider.getApi().requestQiniuAuth(new DeviceParams())
                .compose(RequestTransformer.create(context, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String reason) {
                        callback.onFailure(reason);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onFailure("网络异常");
                    }
                }))
                .subscribe(qiniuToken -> {
                    // A random UUID keeps keys from colliding between uploads.
                    String key = UUID.randomUUID().toString() + ".mp4";
                    // The SDK reports progress as a fraction, so 0.42 becomes 42.
                    UploadOptions options = new UploadOptions(null, null, false,
                            (upKey, percent) -> callback.onProgress((int) (percent * 100)), null);
                    ImageUploader.createUploadManager().put(videoPath, key, qiniuToken.token, (upKey, info, response) -> {
                        if (info.isOK()) {
                            callback.onSuccess("https://img.photo-cdn.example/" + upKey);
                        } else {
                            callback.onFailure(info.error);
                        }
                    }, options);
                });
    }
}
