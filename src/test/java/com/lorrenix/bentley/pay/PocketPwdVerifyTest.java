/*
 * Pays an order with a six digit password typed on the keypad dialog. One test gets an error reply
 * and expects its message as a toast, then retries with another password and reaches the result
 * page. The other test checks that the delete key drops the last digit. Neither test clicks a
 * submit button after typing, so the payment request goes out once the digits are entered.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.view.PwdInputDialog;
import com.lorrenix.bentley.pay.activity.pocket.PocketModifyResultActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketPwdVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PocketPwdVerifyTest {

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

    /**
     * Clicks the matching key for each digit in whichever showing PwdInputDialog holds it, taking
     * the first match. A digit with no key makes keys.get(0) throw. One settle follows the whole
     * string.
     */
    private static void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof PwdInputDialog && dialog.isShowing()) {
                    dialog.getWindow().getDecorView().findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
                }
            }
            keys.get(0).performClick();
        }
        Screens.settle(100);
    }

    @Test
    public void thePasswordPaysTheOrderAndTheResultPageOpens() throws Exception {
        // The first pay attempt gets an error reply with code 500, and the message must then
        // appear as the toast.
        backend.putError("v1/pocket/doNewPay.json", "500", "交易密码错误");
        PocketPwdVerifyActivity activity = Robolectric.buildActivity(PocketPwdVerifyActivity.class,
                PocketPwdVerifyActivity.createIntentWithPayNo(RuntimeEnvironment.getApplication(), 0, "PN88")).setup().get();
        Screens.settle(300);
        type("111111");
        Screens.until(() -> "交易密码错误".equals(Screens.toast()));
        assertEquals("交易密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        // A new reply is set before the retry. The first request is still recorded, which is why
        // the retry is read at index 1 below.
        backend.put("v1/pocket/doNewPay.json", true);
        // Clicking the password view comes before typing the second password.
        activity.findViewById(R.id.view_pwd).performClick();
        type("246800");
        Intent next = Screens.waitForNext(activity, 3000);

        // Index 1 is the second doNewPay request, the retry. Index 0 holds the failed first
        // attempt.
        String sent = backend.requests("v1/pocket/doNewPay.json").get(1);
        assertTrue(sent, sent.contains("\"password\":\"246800\"") && sent.contains("\"payNo\":\"PN88\""));
        assertEquals(PocketModifyResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDeleteKeyRemovesTheLastDigit() throws Exception {
        backend.put("v1/pocket/doNewPay.json", true);
        PocketPwdVerifyActivity activity = Robolectric.buildActivity(PocketPwdVerifyActivity.class,
                PocketPwdVerifyActivity.createIntentWithPayNo(RuntimeEnvironment.getApplication(), 0, "PN89")).setup().get();
        Screens.settle(300);
        // Five digits send nothing yet, since the only recorded request, read at index 0 below,
        // holds the final six.
        type("12345");
        Screens.save(activity, "pay_pwd_keypad");
        ArrayList<View> delete = new ArrayList<>();
        // The delete key is found by its label in the most recently shown dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        type("67");
        Screens.await(backend, "v1/pocket/doNewPay.json");

        String sent = backend.requests("v1/pocket/doNewPay.json").get(0);
        // Trace: typing 12345 and pressing delete leaves 1234, and typing 67 gives 123467. That
        // sixth digit completes the password and sends the request.
        assertTrue(sent, sent.contains("\"password\":\"123467\""));
    }
}
