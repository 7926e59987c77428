/*
 * Drives the frame express-upload screen against a stubbed backend. The screen first loads the
 * receiver's details. Submit is then pressed twice: once with only the courier company filled in,
 * and once with the waybill number as well. The first press must show a validation toast and send
 * nothing. The second must post both values and open the result screen, which carries the server's
 * reply text. setUp gives each test a fresh backend and tearDown stops it.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.frame.FrameExpressUploadActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameResultActivity;
import com.lorrenix.bentley.basic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameExpressUploadActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        // Robolectric makes a new application for each test, so AppContext is pointed at it before
        // the backend starts and before any activity is built.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theWaybillOfTheLetterIsSentAndTheResultShown() throws Exception {
        // Stubbed reply for the receiver lookup the screen makes when it starts; only the receiver
        // name is checked below.
        backend.put("v1/frame/queryExpressInfo.json", "{\"receiveAddress\":\"上海市长宁区1号\",\"receiverName\":\"李四\",\"receiverPhone\":\"13800000000\"}");
        backend.put("v1/frame/submitExpress.json", "已收到，审核约需3个工作日");
        FrameExpressUploadActivity activity = Robolectric.buildActivity(FrameExpressUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FrameExpressUploadActivity.class)).setup().get();
        // The name field is filled only after the lookup answers, so the test waits for the
        // stubbed name instead of asserting at once.
        Screens.until(() -> "李四".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        assertEquals("李四", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        ((TextView) activity.findViewById(R.id.company)).setText("顺丰速运");
        // Company is set but the waybill number is still empty, so this press must stop at
        // validation.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写快递单号", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // No recorded submit request shows that validation ran before any network call.
        assertEquals(0, backend.requests("v1/frame/submitExpress.json").size());

        ((TextView) activity.findViewById(R.id.order_num)).setText("SF1234567890");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits up to 3000 ms for the activity started after the successful submit.
        Intent next = Screens.waitForNext(activity, 3000);

        String sent = backend.requests("v1/frame/submitExpress.json").get(0);
        assertTrue(sent, sent.contains("顺丰速运") && sent.contains("SF1234567890"));
        assertEquals(FrameResultActivity.class.getName(), next.getComponent().getClassName());
        // The plain-text reply body becomes the "desc" extra of the result screen.
        assertEquals("已收到，审核约需3个工作日", next.getStringExtra("desc"));
    }
}
