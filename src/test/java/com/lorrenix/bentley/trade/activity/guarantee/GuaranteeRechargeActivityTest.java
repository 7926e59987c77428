/*
 * Checks the guarantee recharge screen: the prefilled amount, the balance label after recharge,
 * rejection of a zero amount by toast, and the request sent for a valid amount. The activity is
 * built from the intent its start method records on a blank host, and the stub is polled until the
 * recharge request arrives.
 */
package com.lorrenix.bentley.trade.activity.guarantee;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuaranteeRechargeActivityTest {

    /**
     * Fresh stub per test; tearDown stops it.
     */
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rechargeNeedsAnAmountAboveZeroAndAsksForTheOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuaranteeRechargeActivity.start(host, 0, 50000);
        // The activity is built from the intent that start recorded on the host, so the extras
        // passed to start reach it.
        GuaranteeRechargeActivity activity = Robolectric.buildActivity(GuaranteeRechargeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText amount = activity.findViewById(R.id.et_amount);
        assertEquals("1000", amount.getText().toString());
        // Thousands separators are stripped first, so a label such as "¥1,500" matches as well as
        // "¥1500".
        assertTrue(((TextView) activity.findViewById(R.id.tv_securityAmount)).getText().toString().replace(",", "").startsWith("¥1500"));
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "充值后保证金") && Screens.shows(activity.getWindow().getDecorView(), "充值金额（元）"));
        Screens.save(activity, "trade_guarantee_recharge");

        // A zero amount must be refused locally with a toast, before any request is made.
        amount.setText("0");
        activity.findViewById(R.id.btn_settle).performClick();
        assertEquals("充值金额必须大于0元", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        // The reply gives the screen a pay id and an order amount to continue with.
        backend.put("v1/buyerGuarantee/rechargeGuarantee.json", "{\"payId\":\"P1\",\"orderAmount\":200000}");
        amount.setText("2000");
        activity.findViewById(R.id.btn_settle).performClick();
        // Polls up to 100 rounds of 50 ms until the recharge request is recorded.
        for (int i = 0; i < 100 && backend.requests("v1/buyerGuarantee/rechargeGuarantee.json").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The typed 2000 goes out as 200000, a factor of 100, the same scale the stub replies use.
        assertTrue(backend.requests("v1/buyerGuarantee/rechargeGuarantee.json").get(0).contains("\"amount\":200000"));
    }
}
