/*
 * Checks that DepositModifyActivity, opened from the seek module's deposit-order intent, sends
 * addDeposit only once an amount is typed. The first confirm click with an empty field must send
 * nothing. After 300 is typed, the next click must send the order number and a deposit of 30000.
 * The confirm button comes from the main module's R, and the input field from the seek module's R.
 */
package com.lorrenix.bentley.seek.ui.publish;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;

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
public class DepositModifyActivityTest {
    /**
     * The add-deposit path whose first recorded body is checked.
     */
    private static final String ADD = "/v1/seekCarBid/addDeposit.json";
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
    public void anOrderGetsAnExtraDepositOnceOneIsTyped() throws Exception {
        backend.put(ADD, "{\"payPlatformResult\":{}}");
        DepositModifyActivity activity = Robolectric.buildActivity(DepositModifyActivity.class,
                ModuleLocator.getSeekModule().getDepositOrderIntent(RuntimeEnvironment.getApplication(), "SO20261215001", 50000L)).setup().get();

        activity.findViewById(R.id.right_txt).performClick();
        Screens.settle(300);
        // A 300 ms settle followed by an empty request list shows the empty input blocked the
        // call.
        assertTrue(backend.requests(ADD).isEmpty());

        ((EditText) activity.findViewById(com.lorrenix.bentley.seek.R.id.deposit_modify_input)).setText("300");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, ADD);
        String sent = backend.requests(ADD).get(0);
        // The typed 300 must go out as 30000, so the screen multiplies the input by 100 before
        // sending.
        assertTrue(sent, sent.contains("\"orderNo\":\"SO20261215001\"") && sent.contains("\"deposit\":30000"));
    }
}
