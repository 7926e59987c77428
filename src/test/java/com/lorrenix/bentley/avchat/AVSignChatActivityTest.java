package com.lorrenix.bentley.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVSignChatActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void reopenedOrderLogsInAnswersTheAgentAndEndsOnHangUp() throws Exception {
        // An empty token fails the IM login once, so the account is refreshed and the login retried.
        backend.put("/v1/videoSignFaceController/againVideoFaceSign.json", "{\"workOrderId\":7,\"queueId\":70,\"accId\":\"u7\",\"token\":\"\"}");
        backend.put("/v1/videoSignFaceController/refreshCloudLetterAccount.json", "{\"accId\":\"u7\",\"token\":\"t7\"}");
        backend.put("/v1/videoSignFaceController/queryStartVideoResult.json", "{\"status\":1,\"seatInfoId\":\"A01\",\"staffSex\":1}");
        AVSignChatActivity activity = Robolectric.buildActivity(AVSignChatActivity.class,
                AVSignChatActivity.newIntent(RuntimeEnvironment.getApplication(), 7L)).setup().get();
        Screens.await(backend, "/v1/videoSignFaceController/againVideoFaceSign.json");
        Screens.await(backend, "/v1/videoSignFaceController/refreshCloudLetterAccount.json");
        assertTrue(backend.requests("/v1/videoSignFaceController/againVideoFaceSign.json").get(0).contains("\"workOrderId\":7"));
        assertTrue(backend.requests("/v1/videoSignFaceController/refreshCloudLetterAccount.json").get(0).contains("\"workOrderId\":7"));

        AVChatManager.getInstance().deliverIncomingCall(new AVChatData(99L, "agent", AVChatType.VIDEO));
        Screens.until(() -> "工号A01 为您服务".equals(((TextView) activity.findViewById(R.id.tv_av_status)).getText().toString()));
        assertEquals("工号A01 为您服务", ((TextView) activity.findViewById(R.id.tv_av_status)).getText().toString());
        Screens.save(activity, "av_sign_chat");

        AVChatManager.getInstance().deliverHangUp(99L);
        Intent result = Screens.waitForNext(activity, 1000);
        assertEquals("视频连接已完成", result.getStringExtra("title"));
    }
}
