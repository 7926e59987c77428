/*
 * Drives the video-signing call screen through the shared answeredCall set-up. Work order 7 is
 * reopened, the IM login is retried with a refreshed account, and an incoming video call from the
 * agent is delivered through AVChatManager. Set-up ends once the status line names the agent's
 * staff number. One test then delivers a hang-up from the agent's side and expects the result
 * screen's title. The other checks the layout (one video view, the hang-up button inside the
 * window, the network warning hidden) and taps hang-up. Camera and audio permissions are granted
 * before each test, and the controller kept in call is destroyed after it.
 */
package com.lorrenix.bentley.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AVSignChatActivityTest {

    private BackendStub backend;
    /**
     * Set by answeredCall and destroyed in tearDown, so each test must go through answeredCall
     * first.
     */
    private ActivityController<AVSignChatActivity> call;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Granted on the application before the screen is built, so the call screen starts with
        // camera and microphone access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        call.destroy();
        backend.stop();
    }

    @Test
    public void reopenedOrderLogsInAnswersTheAgentAndEndsOnHangUp() throws Exception {
        AVSignChatActivity activity = answeredCall(99L);
        // Both account requests must carry the work order id 7 that was passed to newIntent.
        assertTrue(backend.requests("/v1/videoSignFaceController/againVideoFaceSign.json").get(0).contains("\"workOrderId\":7"));
        assertTrue(backend.requests("/v1/videoSignFaceController/refreshCloudLetterAccount.json").get(0).contains("\"workOrderId\":7"));
        // The status line is built from seatInfoId "A01" in the queryStartVideoResult stub.
        assertEquals("工号A01 为您服务", ((TextView) activity.findViewById(R.id.tv_av_status)).getText().toString());
        Screens.save(activity, "av_sign_chat");

        // Hang-up arrives from the agent's side with the same chat id, 99, that was answered.
        AVChatManager.getInstance().deliverHangUp(99L);
        Intent result = Screens.waitForNext(activity, 1000);
        assertEquals("视频连接已完成", result.getStringExtra("title"));
    }

    @Test
    public void hangUpShowsBelowTheVideoAndATapEndsTheCall() throws Exception {
        AVSignChatActivity activity = answeredCall(98L);
        // Exactly one child in the container means one video view is shown.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_av_container)).getChildCount());
        View hangUp = activity.findViewById(R.id.btn_av_cancel);
        int[] at = new int[2];
        hangUp.getLocationInWindow(at);
        // The button's bottom edge (its top in the window plus its height) must not pass the decor
        // view's height. For example, a top of 1700 plus a height of 150 gives 1850, which fits a
        // window 1920 high.
        assertTrue(hangUp.getHeight() > 0 && at[1] + hangUp.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_av_warn_network).getVisibility());
        hangUp.performClick();
        // Tapping hang-up finishes the call screen directly.
        assertTrue(activity.isFinishing());
    }

    /** The order reopened, the IM login retried with a refreshed account (its token was empty), the agent's call answered. */
    private AVSignChatActivity answeredCall(long chatId) throws Exception {
        // All three stubs are in place before the activity is built, because the screen makes
        // these calls from start-up onward.
        backend.put("/v1/videoSignFaceController/againVideoFaceSign.json", "{\"workOrderId\":7,\"queueId\":70,\"accId\":\"u7\",\"token\":\"\"}");
        backend.put("/v1/videoSignFaceController/refreshCloudLetterAccount.json", "{\"accId\":\"u7\",\"token\":\"t7\"}");
        // Status 1 with seatInfoId "A01" yields the status text the wait below looks for; staffSex
        // is not checked.
        backend.put("/v1/videoSignFaceController/queryStartVideoResult.json", "{\"status\":1,\"seatInfoId\":\"A01\",\"staffSex\":1}");
        call = Robolectric.buildActivity(AVSignChatActivity.class,
                AVSignChatActivity.newIntent(RuntimeEnvironment.getApplication(), 7L)).setup();
        AVSignChatActivity activity = call.get();
        // Both awaits keep the incoming call from being delivered before the two login requests
        // have been sent.
        Screens.await(backend, "/v1/videoSignFaceController/againVideoFaceSign.json");
        Screens.await(backend, "/v1/videoSignFaceController/refreshCloudLetterAccount.json");
        AVChatManager.getInstance().deliverIncomingCall(new AVChatData(chatId, "agent", AVChatType.VIDEO));
        Screens.until(() -> "工号A01 为您服务".equals(((TextView) activity.findViewById(R.id.tv_av_status)).getText().toString()));
        return activity;
    }
}
