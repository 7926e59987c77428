/*
 * Checks the legal person's signature step. The screen is opened through createIntent with a
 * ConditionInfo, and it refuses to submit until a confirmation photo and then a signing video are
 * set. It must then post both URLs with "legalPerson":1. After the stubbed backend answers true, a
 * dialog appears, and pressing its confirm button must lead to the advanced company screen. The
 * button is found by its text inside the first child of the dialog's content view.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompanyActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameSignatureActivityTest {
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
    public void theLegalPersonsConfirmationAndVideoAreSubmitted() throws Exception {
        // The stubbed reply is a bare boolean true, not a JSON object.
        backend.put("v1/frame/uploadSignature.json", true);
        FrameSignatureActivity activity = Robolectric.buildActivity(FrameSignatureActivity.class,
                FrameSignatureActivity.createIntent(RuntimeEnvironment.getApplication(), new ConditionInfo("from_frame"))).setup().get();

        // Nothing is set yet, so the first toast asks for the confirmation photo.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传授权确认函照片", Screens.toast());

        ImageItem photo = new ImageItem();
        photo.url = "http://127.0.0.1/confirm.jpg";
        ((ChoosePicWithExView) activity.findViewById(R.id.guarantee)).setImg(photo);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请录制签字视频", Screens.toast());

        // The signing video as uploaded before.
        ((ChooseVideoView) activity.findViewById(R.id.guarantee_video)).setVideoServerUrl("http://127.0.0.1/sign.mp4");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits until the upload is recorded, so that get(0) below has an entry.
        Screens.await(backend, "v1/frame/uploadSignature.json");
        String sent = backend.requests("v1/frame/uploadSignature.json").get(0);
        // The flag is matched literally as "legalPerson":1, so both its key and its numeric value
        // are fixed by this test.
        assertTrue(sent, sent.contains("confirm.jpg") && sent.contains("sign.mp4") && sent.contains("\"legalPerson\":1"));

        // The dialog and its button only appear after the reply is handled, so the test polls
        // until the latest dialog holds a button with the confirm text.
        Screens.until(() -> Screens.button((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0), "确定") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is fetched again here so the click reaches the one now showing.
        Screens.button((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), "确定").performClick();
        // Waits up to 1000 ms for the screen the confirm button starts.
        Intent next = Screens.waitForNext(activity, 1000);
        assertEquals(AdvancedCompanyActivity.class.getName(), next.getComponent().getClassName());
    }
}
