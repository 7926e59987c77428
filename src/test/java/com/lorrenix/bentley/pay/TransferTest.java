/*
 * Walks the transfer submission flow against a stub backend. The save screen is opened for a
 * withdrawal record and loads the remittance list for that transfer. It refuses to submit while
 * the list is empty, and reloads the list after a remittance is added on a screen started for
 * result. Then it submits and starts the result screen. That screen is built from the started
 * intent and must show the pending-review text for the status the stub returns.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.transfer.TransferResultActivity;
import com.lorrenix.bentley.pay.activity.transfer.TransferSaveActivity;
import com.lorrenix.bentley.pay.transfer.WithdrawRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TransferTest {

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
    public void theRemittancesAreSubmittedAndTheResultShowsPendingReview() throws Exception {
        // The record's amount, 100000, is what the add screen later receives as needPay.
        WithdrawRecord record = new WithdrawRecord();
        record.transferRecordId = 5L;
        record.amount = 100000L;
        record.subjectName = "车款定金";
        record.accountName = "收款公司";
        record.bankAccount = "11001234";
        record.bankName = "工商银行";
        TransferSaveActivity activity = Robolectric.buildActivity(TransferSaveActivity.class,
                TransferSaveActivity.newIntentWithTransferInfo(RuntimeEnvironment.getApplication(), record)).setup().get();
        // The list query sent on start must carry the record's transferRecordId, 5.
        Screens.await(backend, "v1/offlineTransfer/queryRemitt.json");
        assertTrue(backend.requests("v1/offlineTransfer/queryRemitt.json").get(0).contains("\"transferId\":5"));
        Screens.save(activity, "pay_transfer");
        activity.findViewById(R.id.btn_submit).performClick();
        // No remittance has been loaded yet, so submitting gives the empty-info toast.
        assertEquals("转账信息不能为空", Screens.toast());

        // From here on the list query returns one remittance covering the whole 100000.
        backend.put("v1/offlineTransfer/queryRemitt.json", "[{\"remittId\":8,\"amount\":100000,\"accountName\":\"张三\",\"bankAccount\":\"6222000011112222\"}]");
        activity.findViewById(R.id.btn_add_empty).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100000L, add.intent.getLongExtra("needPay", 0));
        // The request count is taken before the result is delivered, so the loop below can tell
        // when a new list query has been sent.
        int loads = backend.requests("v1/offlineTransfer/queryRemitt.json").size();
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        // Polls for that reload for up to 100 rounds of Screens.settle(50). If it never comes, the
        // loop just ends and the later submit decides the outcome.
        for (int i = 0; i < 100 && backend.requests("v1/offlineTransfer/queryRemitt.json").size() == loads; i++) {
            Screens.settle(50);
        }
        Screens.settle(300);
        Screens.save(activity, "pay_transfer_list");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/offlineTransfer/submitTransferInfo.json");
        // The next started intent is kept so the result screen can be built from it.
        Intent next = Screens.waitForNext(activity, 5000);
        assertTrue(backend.requests("v1/offlineTransfer/submitTransferInfo.json").get(0).contains("\"transferId\":5"));

        // With status 3, the result screen's tv_result must show the pending-review title and its
        // note on two lines.
        backend.put("v1/offlineTransfer/queryTransferById.json", "{\"transferRecordId\":5,\"amount\":100000,\"status\":3,\"subjectName\":\"车款定金\"}");
        TransferResultActivity result = Robolectric.buildActivity(TransferResultActivity.class, next).setup().get();
        Screens.until(() -> "待审核\n您的账户信息已提交，请等待审核".equals(((TextView) result.findViewById(R.id.tv_result)).getText().toString()));
        assertEquals("待审核\n您的账户信息已提交，请等待审核", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
    }
}
