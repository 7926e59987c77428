/*
 * start passes the video location under "url". onCreate parses it into a Uri, gives it to a
 * VideoView with a MediaController and starts playback at once.
 */
package com.lorrenix.bentley.photo.activity.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.photo.R;

/**
 * Plays one video, a network URL or a local path, full screen.
 */
public class VideoPlayerActivity extends BaseFragmentActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_video_player);
        VideoView videoView = findViewById(R.id.video_view);
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        // Reads back the extra under the same "url" key that start writes.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
