/*
 * Tests the video field on the frame signature screen and the recorder screen behind it. The field
 * opens a dialog with a record row and an album row. Recording goes through VideoRecorderActivity,
 * which starts the camera app's capture intent, finishes on its answer and posts an ImageItem on
 * RxBus. A successful recording fills the field with a local .mp4 path and shows its delete
 * control, and tapping the field then plays that file. A cancelled recording or an unreadable
 * album file leaves the field empty. The recorder must not start a second capture when it is
 * recreated during a recording.
 */
package com.lorrenix.bentley.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.photo.activity.video.VideoPlayerActivity;
import com.lorrenix.bentley.photo.activity.video.VideoRecorderActivity;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.photo.view.ChooseVideoView;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseVideoViewTest {

    @Test
    public void aRecordedVideoFillsTheFieldAndPlaysOnTap() throws Exception {
        // There is no setup method, so each test sets AppContext itself.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Screens.resetFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FrameSignatureActivity activity = Robolectric.buildActivity(FrameSignatureActivity.class,
                FrameSignatureActivity.createIntent(RuntimeEnvironment.getApplication(), new ConditionInfo("from_frame"))).setup().get();
        ImageItem photo = new ImageItem();
        photo.url = "http://127.0.0.1/confirm.jpg";
        ((ChoosePicWithExView) activity.findViewById(R.id.guarantee)).setImg(photo);
        ChooseVideoView video = activity.findViewById(R.id.guarantee_video);

        // The recording is cancelled: the field stays empty and the screen asks for it.
        record(activity, video, Activity.RESULT_CANCELED);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请录制签字视频", Screens.toast());

        record(activity, video, Activity.RESULT_OK);
        // The recorded file is expected inside the external cache dir with an .mp4 ending.
        String file = video.getVideoItem().localPath;
        assertTrue(file, file.startsWith(activity.getExternalCacheDir().getPath()) && file.endsWith(".mp4"));
        // The delete control shows only once the field holds a video; it stays GONE in the
        // unreadable-file case.
        assertEquals(View.VISIBLE, video.findViewById(R.id.choose_pic_delete).getVisibility());

        video.findViewById(R.id.choose_pic_img_img).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // The player's VideoView must get the local path unchanged as its URI string.
        assertEquals(file, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void aVideoRecordedWhileTheRecorderWasBuiltAnewIsNotRecordedTwice() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Screens.resetFileProvider();
        ActivityController<VideoRecorderActivity> recorder = Robolectric.buildActivity(VideoRecorderActivity.class,
                VideoRecorderActivity.createIntent(RuntimeEnvironment.getApplication(), "v")).setup();
        // The capture's EXTRA_OUTPUT is kept so it can be compared with the file name posted after
        // recreation.
        Uri output = shadowOf(recorder.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        List<com.lorrenix.bentley.photo.model.batch.ImageItem> posted = new ArrayList<>();
        // Subscribes before the recreate so whatever the recorder posts on the shared RxBus is
        // collected. It is unsubscribed afterwards so the listener does not outlive the test.
        Subscription listener = RxBus.getInstance().toObservable(com.lorrenix.bentley.photo.model.batch.ImageItem.class).subscribe(posted::add);

        // the recorder is built anew while the camera app records; the video comes back to the new one
        recorder.recreate();
        // The recreated recorder must not start a second capture; it waits for the first one's
        // result.
        assertEquals(null, shadowOf(recorder.get()).getNextStartedActivityForResult());
        // The camera's answer is delivered to the new instance under request code 1, with no data
        // intent.
        shadowOf(recorder.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        listener.unsubscribe();
        // The posted value ends with the original output file name, so the output location
        // survived recreation.
        assertTrue(posted.get(0).value, posted.get(0).value.endsWith(output.getLastPathSegment()));
    }

    /** Picks "视频拍摄" on the field, and lets the camera app answer the recorder with the result. */
    private static void record(Activity host, ChooseVideoView video, int result) {
        video.findViewById(R.id.choose_pic_img_img).performClick();
        // row finds the dialog's list row by its text; "视频拍摄" is the recording option.
        ListSkuActivityTest.row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main), "视频拍摄").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), intent.getComponent().getClassName());
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup().get();
        // The recorder must start the capture intent as soon as it is set up.
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertTrue(capture.getAction().contains("VIDEO_CAPTURE"));
        shadowOf(recorder).receiveResult(capture, result, null);
        // The recorder finishes on a cancel as well as on a success.
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void aPickedVideoThatCannotBeReadLeavesTheFieldEmpty() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        FrameSignatureActivity activity = Robolectric.buildActivity(FrameSignatureActivity.class,
                FrameSignatureActivity.createIntent(RuntimeEnvironment.getApplication(), new ConditionInfo("from_frame"))).setup().get();
        ChooseVideoView video = activity.findViewById(R.id.guarantee_video);
        video.findViewById(R.id.choose_pic_img_img).performClick();
        // "相册选择" is the album option, which starts the album instead of the recorder.
        ListSkuActivityTest.row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_main), "相册选择").performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();

        // The album hands back a file that can't be opened as a video.
        com.lorrenix.bentley.photo.model.batch.ImageItem picked = new com.lorrenix.bentley.photo.model.batch.ImageItem();
        // The item carries the field's tag from the album intent, as the album would return it.
        picked.name = album.getStringExtra("tag");
        picked.value = activity.getExternalCacheDir().getPath() + "/broken.mp4";
        // Robolectric's metadata retriever throws for this path, so reading the file as a video
        // fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(picked.value), new IllegalArgumentException());
        RxBus.getInstance().post(picked);
        // The field stays empty, with its delete control hidden.
        assertEquals(View.GONE, video.findViewById(R.id.choose_pic_delete).getVisibility());
    }
}
