/*
 * Withdraws to the only bound card. The screen loads the card list and shows the card, enables the
 * confirm button only for an accepted amount, and on confirm sends the withdrawal and starts the
 * result page.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketModifyResultActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketWithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PocketWithdrawTest {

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
    public void anAmountFromOneHundredYuanIsWithdrawnToTheFirstCard() throws Exception {
        backend.put("v1/pocket/listCards.json", "[{\"bankAccountId\":41,\"bankName\":\"建设银行\",\"bankAccount\":\"6217000010002000\"}]");
        backend.put("v1/pocket/doWithdraw.json", true);
        PocketWithdrawActivity activity = Robolectric.buildActivity(PocketWithdrawActivity.class,
                PocketWithdrawActivity.createIntent(RuntimeEnvironment.getApplication(), 500000L, 0)).setup().get();
        // The test waits until the card label shows 2000, the last four digits of the single
        // card's account.
        Screens.until(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_bank_desc)).getText().toString().contains("2000"));

        EditText amount = activity.findViewById(R.id.et_amount);
        amount.setText("99.99");
        // An amount of 99.99 must keep the button disabled while 1000 enables it, so the accepted
        // range starts somewhere between the two.
        assertFalse(activity.findViewById(R.id.btn_sure).isEnabled());
        amount.setText("1000");
        assertTrue(activity.findViewById(R.id.btn_sure).isEnabled());
        Screens.save(activity, "pay_pocket_withdraw");
        activity.findViewById(R.id.btn_sure).performClick();
        Screens.await(backend, "v1/pocket/doWithdraw.json");
        // peekNextStartedActivity only looks, leaving the intent in place for the
        // getNextStartedActivity call in the last assertion.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v1/pocket/doWithdraw.json").get(0);
        // cardId 41 is the only card's bankAccountId. The amount is sent in hundredths, so 1000
        // becomes 100000.
        assertTrue(sent, sent.contains("\"cardId\":41") && sent.contains("\"amount\":100000"));
        assertEquals(PocketModifyResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
