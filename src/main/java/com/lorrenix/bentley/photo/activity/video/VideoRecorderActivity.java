/*
 * Launches the camera app to record into a new cache file and keeps that file's path across
 * recreation. On a successful result it posts the path with the caller's tag, then finishes.
 */
package com.lorrenix.bentley.photo.activity.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.photo.model.batch.ImageItem;

import java.io.File;

/**
 * Records a video with the camera app and posts its path on RxBus as an ImageItem named by the
 * tag, the way PhotoWallActivity returns a picked video.
 */
public class VideoRecorderActivity extends BaseFragmentActivity {
    /**
     * The file the camera writes to; it must survive recreation, because the result may arrive in
     * a new instance.
     */
    private File videoFile;

    public static Intent createIntent(Context context, String tag) {
        Intent intent = new Intent(context, VideoRecorderActivity.class);
        intent.putExtra("tag", tag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has already launched the camera, so it only takes back the file path
        // and waits for the result instead of starting a second recording.
        if (savedInstanceState != null && savedInstanceState.getString("videoFile") != null) {
            videoFile = new File(savedInstanceState.getString("videoFile"));
            return;
        }
        videoFile = new File(getExternalCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        // The camera app gets a content Uri from the FileProvider rather than the raw path, and
        // the write-grant flag lets it write there.
        Uri uri = FileProvider.getUriForFile(this, "com.lorrenix.bentley.android.fileprovider", videoFile);
        // The duration limit is in seconds, so 3 * 60 caps a recording at 180 seconds.
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3 * 60)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoFile", videoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ImageItem item = new ImageItem();
            item.name = getIntent().getStringExtra("tag");
            item.value = videoFile.getAbsolutePath();
            RxBus.getInstance().post(item);
        }
        // Any result, a cancel included, closes the screen; only RESULT_OK posts an item.
        finish();
    }
}
