/*
 * Builds a failed transfer pay record by hand, opens the pay-record screen with it and checks that
 * the reject reason is shown. Tapping reset must send the record's transferId to the
 * remove-transfer endpoint and start the cashier.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.activity.record.PayRecordActivity;
import com.lorrenix.bentley.pay.transfer.PayResult;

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
public class PayRecordTest {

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
    public void aRejectedTransferIsResetAndThePayerGoesBackToTheCashier() throws Exception {
        // The removal endpoint is stubbed with a plain true as its body.
        backend.put("v1/offlineTransfer/removeTransfer.json", true);
        PayResult record = new PayResult();
        record.payStatus = PayResult.STATUS_FAIL;
        record.payStatusDesc = "金额不符";
        // payWayType 21 is set alongside STATUS_FAIL on the record that the test expects to show a
        // reject reason and a reset button.
        record.payWayType = 21;
        record.transferId = 77L;
        Intent intent = PayRecordActivity.createIntent(RuntimeEnvironment.getApplication(), "D2026", record);
        PayRecordActivity activity = Robolectric.buildActivity(PayRecordActivity.class, intent).setup().get();
        TextView reject = activity.findViewById(R.id.tv_reject);
        assertTrue(reject.getText().toString().contains("金额不符"));

        activity.findViewById(R.id.btn_reset).performClick();
        Intent next = Screens.waitForNext(activity, 3000);

        // The request body is matched as text, so the id must appear as the bare number 77, not as
        // a quoted string.
        assertTrue(backend.requests("v1/offlineTransfer/removeTransfer.json").get(0).contains("\"transferId\":77"));
        assertEquals(CashierDeskActivity.class.getName(), next.getComponent().getClassName());
    }
}
