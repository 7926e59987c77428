/*
 * Runs the withdraw-to-bank flow against a local BackendStub. The screen loads the account and
 * balance, refuses to commit until a bank is chosen, and takes bank, area and branch from pick
 * results fed back as if each picker had returned. Commit posts the withdrawal with the card
 * number and branch, then opens BalancePickResultActivity, which the first test checks row by row.
 * The second test only checks that the chosen bank id goes out in the request.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.pay.activity.balance.BalancePickActivity;
import com.lorrenix.bentley.pay.activity.balance.BalancePickResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BalancePickTest {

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
    public void theBalanceIsWithdrawnToTheChosenBranch() throws Exception {
        // balance 150000 is shown as "¥ 1500.00", two decimal places down.
        backend.put("v1/pay/withdraw.json", "{\"accountCustomerType\":2,\"realName\":\"张三\",\"balance\":150000,\"channelAccount\":\"6222020200112233\"}");
        backend.put("v2/pay/doWithdraw.json", true);
        BalancePickActivity activity = Robolectric.buildActivity(BalancePickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalancePickActivity.class)).setup().get();
        Screens.until(() -> "¥ 1500.00".equals(((TextView) activity.findViewById(R.id.tv_amount)).getText().toString()));
        assertEquals("¥ 1500.00", ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());

        activity.findViewById(R.id.btn_commit).performClick();
        // Commit with no bank chosen gives a toast and the test goes on as if nothing was sent.
        assertEquals("请选择提现银行", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        BankCard bank = new BankCard();
        bank.bankId = 4L;
        bank.bankName = "工商银行";
        // The picks are fed in this order: bank, then province and city, then branch.
        pick(activity, R.id.view_bank, new Intent().putExtra("bank_info", bank));
        pick(activity, R.id.view_area, new Intent().putExtra("choose_province_name", "江苏").putExtra("choose_city_name", "南京"));
        BankInfo branch = new BankInfo();
        branch.branchBankName = "工商银行南京新街口支行";
        branch.bankAssociationNumber = "102301000012";
        pick(activity, R.id.view_sub, new Intent().putExtra("bank_branch", branch));
        Screens.save(activity, "pay_balance_pick");
        activity.findViewById(R.id.btn_commit).performClick();
        Screens.await(backend, "v2/pay/doWithdraw.json");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v2/pay/doWithdraw.json").get(0);
        assertTrue(sent, sent.contains("6222020200112233") && sent.contains("工商银行南京新街口支行"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The result screen is checked only once the latest dialog has closed.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(BalancePickResultActivity.class.getName(), next.getComponent().getClassName());
        BalancePickResultActivity result = Robolectric.buildActivity(BalancePickResultActivity.class, next).setup().get();
        // Each row must show its title with the same value as the pick screen, so "¥ 1500.00"
        // carries over from the balance.
        assertTitled(result, R.id.tv_amount, "提现金额", "¥ 1500.00");
        assertTitled(result, R.id.tv_name, "姓　　名", "张三");
        assertTitled(result, R.id.tv_number, "银行卡号", "6222020200112233");
        Screens.save(result, "pay_balance_pick_result");
    }

    @Test
    public void theChosenBankGoesOutWithTheWithdrawal() throws Exception {
        backend.put("v1/pay/withdraw.json", "{\"accountCustomerType\":2,\"realName\":\"张三\",\"balance\":150000,\"channelAccount\":\"6222020200112233\"}");
        backend.put("v2/pay/doWithdraw.json", true);
        BalancePickActivity activity = Robolectric.buildActivity(BalancePickActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalancePickActivity.class)).setup().get();
        Screens.until(() -> "¥ 1500.00".equals(((TextView) activity.findViewById(R.id.tv_amount)).getText().toString()));
        BankCard bank = new BankCard();
        bank.bankId = 4L;
        bank.bankName = "工商银行";
        pick(activity, R.id.view_bank, new Intent().putExtra("bank_info", bank));
        pick(activity, R.id.view_area, new Intent().putExtra("choose_province_name", "江苏").putExtra("choose_city_name", "南京"));
        BankInfo branch = new BankInfo();
        branch.branchBankName = "工商银行南京新街口支行";
        // This branch has no association number, and the commit must still send the bank id.
        pick(activity, R.id.view_sub, new Intent().putExtra("bank_branch", branch));
        activity.findViewById(R.id.btn_commit).performClick();
        Screens.await(backend, "v2/pay/doWithdraw.json");
        String sent = backend.requests("v2/pay/doWithdraw.json").get(0);
        assertTrue(sent, sent.contains("\"bankId\":4"));
    }

    /**
     * Takes the parent of the value view as the row, and asserts it has been laid out with a
     * positive width and shows both the title and the value; the title is also the assertion
     * message.
     */
    static void assertTitled(Activity activity, int value, String title, String text) {
        View row = (View) activity.findViewById(value).getParent();
        assertTrue(title, row.getWidth() > 0 && Screens.shows(row, title) && Screens.shows(row, text));
    }

    /**
     * Clicks the selector, takes the intent it started for a result, and hands RESULT_OK with the
     * given extras back to the activity for that same request.
     */
    private static void pick(Activity activity, int view, Intent result) {
        activity.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }
}
