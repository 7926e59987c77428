/*
 * Creates a timestamped JPEG file in the app's external Pictures directory, launches the camera
 * with a FileProvider Uri for it, and keeps its path for getCapturedPath.
 */
package com.lorrenix.bentley.photo.matisse.internal.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorrenix.bentley.photo.matisse.internal.entity.CaptureStrategy;

import java.io.File;

/** Takes a picture with the camera app into a new file, whose path it keeps. */
public class MediaCapture {
    private final Activity activity;
    /**
     * Must be set before dispatchCapture, which reads its authority to build the Uri.
     */
    private CaptureStrategy captureStrategy;
    private String capturedPath;

    public MediaCapture(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public void dispatchCapture(Activity activity, int requestCode) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "JPEG_" + System.currentTimeMillis() + ".jpg");
        // Recorded before the camera starts, so the path is ready when the result comes back; each
        // call replaces the previous path.
        capturedPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, captureStrategy.authority, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public String getCapturedPath() {
        return capturedPath;
    }
}
