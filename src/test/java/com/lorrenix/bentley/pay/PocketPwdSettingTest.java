/*
 * Sets a six digit payment password by entering it twice on the keypad dialog. A mismatched second
 * entry must raise a toast. After a new round, the matching pair is confirmed and sent for account
 * type 0. The type helper enters digits by clicking on-screen keys rather than by setting text.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.view.PwdInputDialog;
import com.lorrenix.bentley.pay.activity.pocket.PocketPwdSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketPwdSettingTest {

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
     * For each digit it collects every view whose text matches the digit in any showing
     * PwdInputDialog and clicks the first one found. If no key matches, keys.get(0) throws
     * IndexOutOfBoundsException and the test fails. It settles once after the last digit, not
     * after each one.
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
    public void theSamePasswordTwiceIsSetOnTheSettlementAccount() throws Exception {
        backend.put("v1/pocket/createAndUpdatePocketPass.json", true);
        // buildFirstIntent gets account type 0, and the sent request must carry that value as
        // accountType.
        PocketPwdSettingActivity activity = Robolectric.buildActivity(PocketPwdSettingActivity.class,
                PocketPwdSettingActivity.buildFirstIntent(RuntimeEnvironment.getApplication(), 0, true)).setup().get();
        Screens.settle(300);
        // The second entry differs from the first only in its last digit, so the two entries
        // disagree.
        type("135790");
        type("135791");
        assertEquals("2次输入的密码不一致", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        // The password view is clicked before the second round of two identical entries.
        activity.findViewById(R.id.view_pwd).performClick();
        type("135790");
        type("135790");
        activity.findViewById(R.id.btn_ensure).performClick();
        Screens.await(backend, "v1/pocket/createAndUpdatePocketPass.json");
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/pocket/createAndUpdatePocketPass.json").get(0);
        // The sent request must carry the password typed twice and accountType 0.
        assertTrue(sent, sent.contains("\"password\":\"135790\"") && sent.contains("\"accountType\":0"));
        assertTrue(activity.isFinishing());
    }
}
