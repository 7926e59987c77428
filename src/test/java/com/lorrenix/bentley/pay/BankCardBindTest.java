/*
 * Binds a withdrawal card on the pocket screens against a local BackendStub. The first test picks
 * a bank, checks that going on without an area is refused, then picks area and branch, types card
 * number and phone, and checks the add-card request and the move to the SMS check screen. The
 * second test opens the modify flow for saved card 77, picks the area again, and checks that the
 * branch selector then opens the branch chooser. Each selector is answered through pick, which
 * feeds a Serializable extra back as the picker's result.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketMsgCodeVerifyActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBindActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardBranchActivity;
import com.lorrenix.bentley.pay.transfer.bank.BankBranch;
import com.lorrenix.bentley.pay.transfer.bank.BankInfo;
import com.lorrenix.bentley.pay.transfer.bank.BindArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BankCardBindTest {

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
    public void aPersonalCardIsBoundWithBankAreaAndBranchThenGoesToSmsCheck() throws Exception {
        backend.put("v1/pocket/getPersonInfo.json", "{\"name\":\"张三\"}");
        // The add-card answer gives card id 77 and authType 0; after it the screen starts
        // PocketMsgCodeVerifyActivity.
        backend.put("v1/pocket/addWithdrawCard.json", "{\"bankCardId\":77,\"authType\":0}");
        BankCardBindActivity activity = Robolectric.buildActivity(BankCardBindActivity.class,
                BankCardBindActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // Settles for 1500 so the person info load has run before the picks.
        Screens.settle(1500);

        BankInfo bank = new BankInfo();
        bank.bankId = 3L;
        bank.bankName = "招商银行";
        pick(activity, R.id.ic_bank_selector, "bank_info", bank);
        activity.findViewById(R.id.btn_next_step).performClick();
        // With only the bank chosen, the next step is refused with a toast naming the province and
        // city, and no request is made.
        assertEquals("请选择开户省市", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        BindArea area = new BindArea();
        area.nameProv = "北京市";
        area.nameCity = "北京市";
        area.nameCounty = "朝阳区";
        area.bindAreaCode = "110105";
        area.searchAreaCode = "1000";
        // bindAreaCode and searchAreaCode are both set, as the area picker would return them.
        pick(activity, R.id.ic_area_selector, "bank_area_info", area);
        BankBranch branch = new BankBranch();
        branch.branchName = "招商银行北京朝阳支行";
        branch.code = "308100005019";
        pick(activity, R.id.ic_branch_selector, "bank_branch_info", branch);
        ((EditText) activity.findViewById(R.id.se_bank_card_no).findViewById(R.id.et_content)).setText("6214830000001234");
        ((EditText) activity.findViewById(R.id.se_bank_card_mobile).findViewById(R.id.et_content)).setText("13800000000");
        Screens.save(activity, "pay_bank_card_bind");
        activity.findViewById(R.id.btn_next_step).performClick();
        Screens.await(backend, "v1/pocket/addWithdrawCard.json");
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v1/pocket/addWithdrawCard.json").get(0);
        // The card number, phone and branch code typed or picked above all appear in the request
        // body.
        assertTrue(sent, sent.contains("6214830000001234") && sent.contains("13800000000") && sent.contains("308100005019"));
        assertEquals(PocketMsgCodeVerifyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSavedCardsAreaPickedAgainLetsTheBranchBeChosen() throws Exception {
        // The saved card has bank 3 and area 110105, loaded by the modify intent for card 77.
        backend.put("v1/pocket/queryBankCard.json", "{\"bankId\":3,\"bankName\":\"招商银行\",\"areaId\":\"110105\",\"accountName\":\"张三\"}");
        BankCardBindActivity activity = Robolectric.buildActivity(BankCardBindActivity.class,
                BankCardBindActivity.newModifyIntent(RuntimeEnvironment.getApplication(), 0, 77L)).setup().get();
        Screens.await(backend, "v1/pocket/queryBankCard.json");
        Screens.settle(500);

        BindArea area = new BindArea();
        area.bindAreaCode = "110105";
        area.searchAreaCode = "1000";
        // The area is picked again with the same code the saved card holds.
        pick(activity, R.id.ic_area_selector, "bank_area_info", area);
        activity.findViewById(R.id.ic_branch_selector).performClick();
        // The branch selector starts BankCardBranchActivity for a result once an area is set.
        assertEquals(BankCardBranchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Same flow as the wallet test's helper, but the extra is one Serializable under the given
     * key.
     */
    private static void pick(Activity activity, int selector, String key, Serializable value) {
        activity.findViewById(selector).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }
}
