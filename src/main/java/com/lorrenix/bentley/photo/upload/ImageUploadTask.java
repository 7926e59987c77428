/*
 * Starts uploads for all paths through ImageUploader at once, with caching enabled, and tallies
 * their callbacks. start resets the counts, then sends onStart and an initial progress report
 * before launching one upload per path. Each result goes through onResult, which is synchronized
 * so callbacks from different threads update the counters and successPaths consistently. onResult
 * reports progress, or on the last result, completion.
 */
package com.lorrenix.bentley.photo.upload;

import android.content.Context;

import java.util.ArrayList;

public class ImageUploadTask {

    private Context context;
    private TaskListener listener;

    private ArrayList<String> paths;
    private ArrayList<String> successPaths;

    private int total = 0;
    private int successCount = 0;
    private int failCount = 0;

    private boolean compress;

    public ImageUploadTask(Context context, ArrayList<String> paths, boolean compress, TaskListener listener) {
        this.context = context;
        this.paths = paths;
        successPaths = new ArrayList<>();
        this.compress = compress;
        this.listener = listener;
    }

    public void start() {
        total = paths.size();
        successCount = 0;
        failCount = 0;
        successPaths.clear();
        if (listener != null) {
            listener.onStart();
            listener.onProgress(total, successCount, failCount);
        }

        for (String path : paths) {
            ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String serverUrl) {
                    onResult(true, serverUrl);
                }

                @Override
                public void onError(String msg) {
                    onResult(false, "");
                }
            };

            // compress set to true routes the file to uploadSecure and the secure host; false uses
            // upload.
            if (compress) {
                ImageUploader.uploadSecure(context, path, true, callback);
            } else {
                ImageUploader.upload(context, path, true, callback);
            }
        }
    }

    /**
     * Failures drop their message and add nothing to successPaths. The final result triggers
     * onComplete instead of onProgress. With an empty path list no result ever arrives, so
     * onComplete never fires.
     */
    private synchronized void onResult(boolean isSuccess, String url) {
        if (isSuccess) {
            successCount++;
            successPaths.add(url);
        } else {
            failCount++;
        }

        if (listener != null) {
            if (successCount + failCount >= total) {
                listener.onComplete(successPaths);
            } else {
                listener.onProgress(total, successCount, failCount);
            }
        }
    }

    public interface TaskListener {
        void onStart();

        void onProgress(int total, int successCount, int failCount);

        void onComplete(ArrayList<String> successPaths);
    }
}
