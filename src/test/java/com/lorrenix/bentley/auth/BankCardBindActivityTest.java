/*
 * Binds a company card. The screen is opened for a company with its name, the account name and
 * card number are typed, and a submit before a bank is chosen must give a toast. Bank, area and
 * branch are each chosen by clicking their row and handing back a result through pick. The final
 * submit must post the card number, bank id, province and association number to addCard, set
 * RESULT_OK and finish.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.entry.domain.pay.BankCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BankCardBindActivityTest {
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
    public void aCompanyCardIsBoundWithBankAreaAndBranch() throws Exception {
        BankCardBindActivity activity = Robolectric.buildActivity(BankCardBindActivity.class,
                BankCardBindActivity.createIntent(RuntimeEnvironment.getApplication(), true, "上海示例汽车有限公司", -1L)).setup().get();
        Screens.save(activity, "bank_card_bind");
        ((SingleEdit) activity.findViewById(R.id.se_account)).setContent("上海示例汽车有限公司");
        ((SingleEdit) activity.findViewById(R.id.se_card_no)).setContent("6222020200112233445");
        activity.findViewById(R.id.btn_submit).performClick();
        // With only the account name and number filled in, submit stops on the first missing
        // field, the opening bank.
        assertEquals("开户行不能为空", Screens.toast());

        activity.findViewById(R.id.ic_bank).performClick();
        BankCard bank = new BankCard();
        bank.bankId = 2L;
        bank.bankName = "建设银行";
        // Each pick must follow the click that opened its chooser, because it answers the next
        // activity started for result; the keys bank_info, choose_province_name with
        // choose_city_name, and bank_branch are the extras these results carry.
        pick(activity, new Intent().putExtra("bank_info", bank));
        activity.findViewById(R.id.ic_area).performClick();
        pick(activity, new Intent().putExtra("choose_province_name", "上海").putExtra("choose_city_name", "上海"));
        activity.findViewById(R.id.ic_sub_bank).performClick();
        BankInfo branch = new BankInfo();
        branch.branchBankName = "建设银行上海长宁支行";
        // The final body check looks for this association number.
        branch.bankAssociationNumber = "105290036005";
        pick(activity, new Intent().putExtra("bank_branch", branch));

        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/bank/addCard.json");
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/bank/addCard.json").get(0);
        assertTrue(sent, sent.contains("\"cardNo\":\"6222020200112233445\"") && sent.contains("\"bankId\":2")
                && sent.contains("\"province\":\"上海\"") && sent.contains("105290036005"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the latest activity started for result from the shadow and delivers RESULT_OK with the
     * given intent against that same request, so the screen receives it with the request code it
     * used.
     */
    private static void pick(Activity activity, Intent result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

}
