/*
 * Picks the second of two bank cards for a withdrawal and follows the flow to its end. The
 * withdraw screen starts the card list for a result, the card list is built from that intent, a
 * bound row is clicked and the result is fed back to the withdraw screen by hand. The withdrawal
 * request must then name the chosen card, and confirming on the result page must also finish the
 * withdraw screen.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketModifyResultActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketWithdrawActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketWithdrawBankCardActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketWithdrawCardTest {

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
    public void anotherCardIsPickedAndTheResultPageClosesTheWithdrawal() throws Exception {
        backend.put("v1/pocket/listCards.json", "[{\"bankAccountId\":41,\"bankName\":\"建设银行\",\"bankAccount\":\"6217000010002000\"},"
                + "{\"bankAccountId\":42,\"bankName\":\"农业银行\",\"bankAccount\":\"6228480010003000\"}]");
        PocketWithdrawActivity withdraw = Robolectric.buildActivity(PocketWithdrawActivity.class,
                PocketWithdrawActivity.createIntent(RuntimeEnvironment.getApplication(), 500000L, 0)).setup().get();
        Screens.settle(1500);
        withdraw.findViewById(R.id.tv_bank_desc).performClick();
        // The started-for-result record is kept so that the card list's result can be delivered
        // against the same request below.
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();

        PocketWithdrawBankCardActivity cards = Robolectric.buildActivity(PocketWithdrawBankCardActivity.class, pick.intent).setup().get();
        Screens.await(backend, "v1/pocket/listCards.json");
        Screens.until(() -> ((RecyclerView) cards.findViewById(R.id.list)).getAdapter().getItemCount() > 1);
        RecyclerView list = cards.findViewById(R.id.list);
        // The row at position 1 is created and bound directly through the adapter, so no layout
        // pass is needed to reach the second card.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        // The label joins the bank name with the account's last four digits in full-width
        // brackets, so 6228480010003000 gives 3000.
        assertEquals("农业银行（3000）", ((TextView) row.itemView.findViewById(R.id.tv_bank_desc)).getText().toString());
        row.itemView.performClick();
        assertTrue(cards.isFinishing());
        // Robolectric does not pass results between activities by itself, so the card list's
        // result intent is delivered to the withdraw screen with RESULT_OK.
        shadowOf(withdraw).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cards).getResultIntent());

        EditText amount = withdraw.findViewById(R.id.et_amount);
        amount.setText("");
        // An empty amount must leave the confirm button disabled.
        assertFalse(withdraw.findViewById(R.id.btn_sure).isEnabled());
        amount.setText("500");
        withdraw.findViewById(R.id.btn_sure).performClick();
        Screens.await(backend, "v1/pocket/doWithdraw.json");
        // cardId 42 is the bankAccountId of the second card, which shows that the picked card is
        // the one sent.
        assertTrue(backend.requests("v1/pocket/doWithdraw.json").get(0).contains("\"cardId\":42"));

        // The result page is built from the intent the withdraw screen started, waiting up to 1000
        // as passed.
        PocketModifyResultActivity result = Robolectric.buildActivity(PocketModifyResultActivity.class,
                Screens.waitForNext(withdraw, 1000)).setup().get();
        assertEquals("提现申请已提交", ((TextView) result.findViewById(R.id.tv_success_msg)).getText().toString());
        result.findViewById(R.id.btn_sure).performClick();
        Screens.settle(300);
        // Confirming on the result page must leave the withdraw screen finishing as well.
        assertTrue(withdraw.isFinishing());
    }
}
