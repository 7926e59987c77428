/*
 * Tests the loan calculator and the past-quotation list. The calculator tests fill the price and
 * rate fields, press calculate and then the share button. They check that sharing is refused while
 * there is no current result, and that a share starts DmsShareActivity with a summary in the
 * share_info extra. The quotation test talks to a server, so it starts its own BackendStub and
 * stops it inside the test. setUp only hands AppContext the Robolectric application.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.calc.DmsShareActivity;
import com.lorrenix.bentley.dms.activity.calc.HistoryQuotationActivity;
import com.lorrenix.bentley.dms.activity.calc.LoanCalculatorActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsCalcTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLoanIsComputedOnceThePriceAndRateAreFilled() {
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanCalculatorActivity.class)).setup().get();
        TextView calculate = activity.findViewById(R.id.btn_calculate);
        ((EditText) activity.findViewById(R.id.et_naked_price)).setText("100000");
        // Calculate stays disabled while only the price is filled.
        assertFalse(calculate.isEnabled());
        // Sharing before any calculation shows the toast instead of starting an activity.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("计算后才可以分享哦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_apr)).setText("5");
        calculate.performClick();
        // A price of 100000 must give a first payment of 30000, which is 30% of it.
        assertEquals("30000", ((TextView) activity.findViewById(R.id.tv_first_pay)).getText().toString());
        assertEquals("2236.11", ((TextView) activity.findViewById(R.id.tv_month_pay)).getText().toString());

        activity.findViewById(R.id.right_txt).performClick();
        // getNextStartedActivity hands back the intent the share button started, so its target and
        // extras can be checked without running the share screen.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(DmsShareActivity.class.getName(), share.getComponent().getClassName());
        // The figures agree with each other: 30000 down plus 36 payments of 2236.11 (80499.96)
        // makes the 110499.96 total in the share text.
        assertTrue(share.getStringExtra("share_info").contains("总共花费 110499.96元"));
    }

    @Test
    public void emptyingTheRateAfterACalculationAsksForANewOneBeforeSharing() {
        LoanCalculatorActivity activity = Robolectric.buildActivity(LoanCalculatorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanCalculatorActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_naked_price)).setText("100000");
        ((EditText) activity.findViewById(R.id.et_apr)).setText("5");
        activity.findViewById(R.id.btn_calculate).performClick();
        ((EditText) activity.findViewById(R.id.et_apr)).setText("");

        // Once the rate is emptied the earlier result must no longer count, so the share gets the
        // same toast as before any calculation.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("计算后才可以分享哦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void aClientsPastQuotationsAreListed() throws Exception {
        BackendStub backend = BackendStub.start();
        try {
            // The stub answers with a bare array holding one quotation. Its expectedPayment of
            // 32500000 must show as 325,000, a hundredth of it with thousands grouped.
            backend.put("v1/dms/quotation/history.json", "[{\"id\":3,\"modelName\":\"2024款 2.0T 豪华型\",\"expectedPayment\":32500000}]");
            HistoryQuotationActivity activity = Robolectric.buildActivity(HistoryQuotationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HistoryQuotationActivity.class).putExtra("client_id", 12L)).setup().get();
            Screens.until(() -> "325,000".equals(((TextView) activity.findViewById(R.id.tv_price)).getText().toString()));

            String sent = backend.requests("v1/dms/quotation/history.json").get(0);
            // Both the client id from the client_id extra and page 0 must be in the first request.
            assertTrue(sent.contains("\"clientId\":12") && sent.contains("\"page\":0"));
            assertEquals("2024款 2.0T 豪华型", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
            assertEquals("325,000", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        } finally {
            // Stopped in finally so that a failing assertion still shuts the stub down.
            backend.stop();
        }
    }
}
