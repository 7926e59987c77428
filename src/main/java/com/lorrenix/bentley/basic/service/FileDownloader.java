/*
 * Downloads a URL to a file path asynchronously with a new OkHttpClient per call, then reports
 * success or an error message through an optional DownloadCallback. The callback methods run on
 * OkHttp's background thread, not the main thread.
 */
package com.lorrenix.bentley.basic.service;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具
 */
public class FileDownloader {
    public static void download(String url, String path, final DownloadCallback callback) {
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response reports the HTTP reason phrase and closes the response
                // without touching the file.
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onError(response.message());
                    }
                    response.close();
                    return;
                }
                //写文件
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    // The whole body is read into memory and written in one go, replacing any
                    // existing file at path; onSuccess is only sent after the stream is closed.
                    fos.write(response.body().bytes());
                } finally {
                    fos.close();
                }
                if (callback != null) {
                    callback.onSuccess(url, path);
                }
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess(String url, String path);
        void onError(String message);
    }
}
