/*
 * Checks the guarantee-letter screen: the order in which it validates, and the request it sends.
 * Submit needs two letter photos and a signing video, and each press with a piece missing shows
 * the toast for the first missing piece. The pictures and video are set straight on the picker
 * views as server URLs, so no upload runs here. Once all three are present, the request must carry
 * both photo URLs joined with ';' plus the video URL. The result screen must then open with the
 * server reply as "desc", and the guarantee screen must finish.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.frame.FrameGuaranteeActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameResultActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.photo.view.ChooseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameGuaranteeActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theGuaranteeLettersPhotosAndVideoAreSubmitted() throws Exception {
        backend.put("v1/frame/uploadGuarantee.json", "担保函已提交，请等待审核");
        FrameGuaranteeActivity activity = Robolectric.buildActivity(FrameGuaranteeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FrameGuaranteeActivity.class)).setup().get();

        ImageItem first = new ImageItem();
        first.url = "http://127.0.0.1/letter1.jpg";
        ((ChoosePicWithExView) activity.findViewById(R.id.guarantee_image_first)).setImg(first);
        // Only the first photo is set, yet the toast still asks for the letter photos, so both are
        // required.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择担保函照片", Screens.toast());

        ImageItem second = new ImageItem();
        second.url = "http://127.0.0.1/letter2.jpg";
        ((ChoosePicWithExView) activity.findViewById(R.id.guarantee_image_second)).setImg(second);
        activity.findViewById(R.id.btn_submit).performClick();
        // Both photos are now present but the video is missing, so the check moves on to the
        // video.
        assertEquals("请录制签字视频", Screens.toast());

        // The signing video as uploaded before.
        ((ChooseVideoView) activity.findViewById(R.id.guarantee_video)).setVideoServerUrl("http://127.0.0.1/guarantee.mp4");
        activity.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(activity, 3000);

        String sent = backend.requests("v1/frame/uploadGuarantee.json").get(0);
        assertTrue(sent, sent.contains("letter1.jpg;http://127.0.0.1/letter2.jpg") && sent.contains("guarantee.mp4"));
        assertEquals(FrameResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("担保函已提交，请等待审核", next.getStringExtra("desc"));
        // The guarantee screen must be finishing as it hands over to the result screen.
        assertTrue(activity.isFinishing());
    }
}
