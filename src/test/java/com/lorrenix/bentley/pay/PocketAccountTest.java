/*
 * Tests the pocket account screen and the bank card check against the stub backend. Two tests load
 * one account with accountType 1. With no bound card, withdraw must answer with a toast and the
 * card view must open the card list. With a bound card and transfers allowed, the transfer button
 * must start the chooser with the account id and withdrawable balance. The third test submits the
 * card check first empty and then with an amount, and expects a success toast and the screen to
 * close.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketAccountActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketTransferChooseActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.CheckBankCardActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older native deposit-account screens: one account's balances, and the card check by the
 * small transfer amount.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PocketAccountTest {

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
    public void theAccountShowsItsBalancesAndAsksForACardBeforeWithdrawing() throws Exception {
        // bankBound false is what the unbound status label and the withdraw refusal below depend
        // on; canTransfer is false here and true in the next test.
        backend.put("v1/pocket/queryAccount.json", "{\"accountInfo\":{\"accountId\":3,\"userId\":4,\"accountAmount\":\"120.00\","
                + "\"withdrawAmount\":\"100.00\",\"freezeAmount\":\"20.00\",\"bankBound\":false},\"canTransfer\":false}");
        PocketAccountActivity activity = Robolectric.buildActivity(PocketAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PocketAccountActivity.class).putExtra("accountType", 1)).setup().get();
        Screens.await(backend, "v1/pocket/queryAccount.json");
        Screens.until(() -> "120.00".equals(((TextView) activity.findViewById(R.id.tv_account_amount)).getText().toString()));
        // The accountType extra from the intent is passed on to the account query, so 1 is
        // expected in the request body.
        assertTrue(backend.requests("v1/pocket/queryAccount.json").get(0).contains("\"accountType\":1"));
        assertEquals("120.00", ((TextView) activity.findViewById(R.id.tv_account_amount)).getText().toString());
        assertEquals("未绑定", ((TextView) activity.findViewById(R.id.tv_bank_status)).getText().toString());
        Screens.save(activity, "pay_pocket_account");
        activity.findViewById(R.id.btn_withdraw).performClick();
        // Withdrawing without a bound card yields a toast, while the card row leads on to the card
        // list.
        assertEquals("请先绑定提现银行卡", Screens.toast());
        activity.findViewById(R.id.view_bank_card).performClick();
        assertEquals(BankCardListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTransferStartsFromTheAccountWithItsWithdrawableBalance() throws Exception {
        backend.put("v1/pocket/queryAccount.json", "{\"accountInfo\":{\"accountId\":3,\"userId\":4,\"accountAmount\":\"120.00\","
                + "\"withdrawAmount\":\"100.00\",\"freezeAmount\":\"20.00\",\"bankBound\":true},\"canTransfer\":true}");
        PocketAccountActivity activity = Robolectric.buildActivity(PocketAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PocketAccountActivity.class).putExtra("accountType", 1)).setup().get();
        Screens.await(backend, "v1/pocket/queryAccount.json");
        // The wait is on the withdrawable amount because that is the value the transfer button
        // passes on.
        Screens.until(() -> "100.00".equals(((TextView) activity.findViewById(R.id.tv_withdraw_amount)).getText().toString()));
        activity.findViewById(R.id.btn_transfer).performClick();

        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(PocketTransferChooseActivity.class.getName(), choose.getComponent().getClassName());
        // accountId 3 becomes out_account_id, and withdrawAmount "100.00" becomes balance 10000,
        // the amount times 100, while balance_desc keeps the text as received.
        assertEquals(3L, choose.getLongExtra("out_account_id", 0));
        assertEquals(10000L, choose.getLongExtra("balance", 0));
        assertEquals("100.00", choose.getStringExtra("balance_desc"));
    }

    @Test
    public void theCardIsCheckedWithTheReceivedAmount() throws Exception {
        backend.put("v1/pocket/verifyBankCard.json", true);
        CheckBankCardActivity activity = Robolectric.buildActivity(CheckBankCardActivity.class,
                CheckBankCardActivity.createIntent(RuntimeEnvironment.getApplication(), 9L, 0)).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting with the amount field still empty must be refused with a toast.
        assertEquals("请填写收到转账随机金额", Screens.toast());

        ((EditText) activity.findViewById(R.id.et_price)).setText("0.12");
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "到账金额（元）"));
        Screens.save(activity, "pay_check_bank_card");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/pocket/verifyBankCard.json");
        // Success both shows a toast and closes the screen, so the wait covers the two together.
        Screens.until(() -> "绑定成功".equals(Screens.toast()) && activity.isFinishing());
        String sent = backend.requests("v1/pocket/verifyBankCard.json").get(0);
        // The amount must go as the quoted string "0.12", as typed, while the card id and account
        // type go as bare numbers; the body is passed as the failure message so a mismatch shows
        // what was sent.
        assertTrue(sent, sent.contains("\"bankCardId\":9") && sent.contains("\"amount\":\"0.12\"") && sent.contains("\"accountType\":0"));
        assertEquals("绑定成功", Screens.toast());
        assertTrue(activity.isFinishing());
    }
}
