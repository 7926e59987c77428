/*
 * Drives SMS code payment for a pay number. The screen asks the backend to send a check message,
 * shows the masked phone from the reply and refuses to submit without a code. With a code it sends
 * the payment and moves on to the result page. Both replies are set before the activity is built,
 * because the phone appears without any click, so setup alone triggers the send request.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketModifyResultActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketMsgCodeVerifyActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketMsgCodeVerifyTest {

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
    public void theSmsCodePaysTheOrder() throws Exception {
        backend.put("v1/pocket/sendPocketCheckMsg.json", "{\"phone\":\"138****6666\"}");
        backend.put("v1/pocket/doNewPay.json", true);
        PocketMsgCodeVerifyActivity activity = Robolectric.buildActivity(PocketMsgCodeVerifyActivity.class,
                PocketMsgCodeVerifyActivity.buildPayNoIntent(RuntimeEnvironment.getApplication(), 1, "PN99")).setup().get();
        Screens.until(() -> "138****6666".equals(((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString()));
        // The send request must carry PN99, the pay number given in the intent.
        assertTrue(backend.requests("v1/pocket/sendPocketCheckMsg.json").get(0).contains("\"payNo\":\"PN99\""));
        assertEquals("138****6666", ((TextView) activity.findViewById(R.id.tv_mobile)).getText().toString());

        // Submitting while the code field is still empty must only raise the toast checked below.
        // Its expected text ends in a space and must match exactly.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码 ", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText("852963");
        activity.findViewById(R.id.btn_submit).performClick();
        // The returned Intent must be the result page, as the last assertion checks.
        Intent next = Screens.waitForNext(activity, 3000);

        String sent = backend.requests("v1/pocket/doNewPay.json").get(0);
        // The pay request must carry the typed code as messageCode, along with payType 1.
        assertTrue(sent, sent.contains("\"messageCode\":\"852963\"") && sent.contains("\"payType\":1"));
        assertEquals(PocketModifyResultActivity.class.getName(), next.getComponent().getClassName());
    }
}
