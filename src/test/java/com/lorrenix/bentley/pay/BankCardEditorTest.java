/*
 * Adds a company bank card for a payment against a local BackendStub. The test chooses the second
 * card type on BankTypeActivity, follows the intent into BankEditorActivity, and checks that
 * saving with the bank name empty is refused with a toast. Once the name is filled, the save
 * request must carry the payId from the chooser, accountType 1 and the account number, and the
 * editor finishes after a true answer.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.bankcard.BankEditorActivity;
import com.lorrenix.bentley.pay.bankcard.BankTypeActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardEditorTest {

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
    public void aCompanyCardIsAddedForThePayment() throws Exception {
        backend.put("v1/bankPay/saveBankCard.json", true);
        BankTypeActivity chooser = Robolectric.buildActivity(BankTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankTypeActivity.class).putExtra("payId", "P31")).setup().get();
        // The second choice opens the editor that sends accountType 1.
        chooser.findViewById(R.id.item_choose2).performClick();
        Intent editor = Screens.waitForNext(chooser, 1000);
        assertEquals(BankEditorActivity.class.getName(), editor.getComponent().getClassName());

        BankEditorActivity activity = Robolectric.buildActivity(BankEditorActivity.class, editor).setup().get();
        ((EditText) activity.findViewById(R.id.et_account_name)).setText("杭州某某汽车贸易有限公司");
        ((EditText) activity.findViewById(R.id.et_account_no)).setText("6222020200112233");
        activity.findViewById(R.id.right_txt).performClick();
        // With the bank name empty the save is refused with a toast and the test goes on as if no
        // request was made.
        assertEquals("请填写完整的银行卡信息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_bank_name)).setText("中国工商银行");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, "v1/bankPay/saveBankCard.json");
        // Polls until a true answer from the save call finishes the editor.
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/bankPay/saveBankCard.json").get(0);
        assertTrue(sent, sent.contains("\"payId\":\"P31\"") && sent.contains("\"accountType\":1") && sent.contains("\"accountNo\":\"6222020200112233\""));
        assertTrue(activity.isFinishing());
    }
}
