/*
 * Drives the remittance entry screen under Robolectric against a stub backend. Each test scripts
 * the stub's replies and builds the screen from an intent carrying transfer id 77, amount 500000
 * and a deadline. It fills the fields through their inner editors, presses save and then checks
 * what the stub received. The first test also checks that a missing account name blocks saving
 * with a toast, and that a successful save finishes the screen with RESULT_OK. Setup starts a new
 * stub for each test and teardown stops it.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.pay.activity.transfer.TransferRemitSaveActivity;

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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TransferRemitSaveTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        // AppContext is given the Robolectric application before any screen is built, so app code
        // that reads it finds the test's application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aBankRemittanceMatchedByTheServerIsSaved() throws Exception {
        backend.put("v1/offlineTransfer/queryFinanceCashes.json", 1);
        backend.put("v1/offlineTransfer/saveRemitt.json", 31);
        TransferRemitSaveActivity activity = Robolectric.buildActivity(TransferRemitSaveActivity.class,
                TransferRemitSaveActivity.createIntent(RuntimeEnvironment.getApplication(), 77L, 500000L, "2026-12-31 23:59:59")).setup().get();

        // The account name is left empty here, so the first save stops at that check.
        type(activity, R.id.se_transfer_count, "1");
        ((ItemChoose) activity.findViewById(R.id.ic_transfer_time)).setContent("2026-12-10");
        type(activity, R.id.se_account_no, "6222 0202 0011 2233");
        activity.findViewById(R.id.btn_save).performClick();
        // The toast uses a custom view, so its text is read from the tv_toast view inside it.
        assertEquals("账户户名不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        type(activity, R.id.se_account_name, "北京车行有限公司");
        Screens.save(activity, "pay_transfer_remit");
        activity.findViewById(R.id.btn_save).performClick();
        // The test reads the first recorded save request next, so that request must have reached
        // the stub first.
        Screens.await(backend, "v1/offlineTransfer/saveRemitt.json");
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/offlineTransfer/saveRemitt.json").get(0);
        // The id and amount from the intent must arrive unchanged, and the account number without
        // its spaces: "6222 0202 0011 2233" is sent as 6222020200112233.
        assertTrue(sent, sent.contains("\"transferId\":77") && sent.contains("\"amount\":500000") && sent.contains("6222020200112233"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBankRemittanceTheServerFindsWithStatus3IsSavedWithIt() throws Exception {
        // The number scripted for the finance-cash query is expected back as the saved request's
        // "status", here 3.
        backend.put("v1/offlineTransfer/queryFinanceCashes.json", 3);
        backend.put("v1/offlineTransfer/saveRemitt.json", 32);
        TransferRemitSaveActivity activity = Robolectric.buildActivity(TransferRemitSaveActivity.class,
                TransferRemitSaveActivity.createIntent(RuntimeEnvironment.getApplication(), 77L, 500000L, "2026-12-31 23:59:59")).setup().get();
        type(activity, R.id.se_transfer_count, "1");
        ((ItemChoose) activity.findViewById(R.id.ic_transfer_time)).setContent("2026-12-10");
        type(activity, R.id.se_account_no, "6222 0202 0011 2233");
        type(activity, R.id.se_account_name, "北京车行有限公司");
        activity.findViewById(R.id.btn_save).performClick();
        Screens.await(backend, "v1/offlineTransfer/saveRemitt.json");

        String sent = backend.requests("v1/offlineTransfer/saveRemitt.json").get(0);
        assertTrue(sent, sent.contains("\"status\":3"));
    }

    /**
     * Each form field is a wrapper view, so the text goes into its et_content child, looked up
     * under the wrapper's id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.et_content)).setText(text);
    }
}
