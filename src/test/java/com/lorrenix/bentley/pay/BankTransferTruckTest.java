/*
 * Follows an unverified company card from the card list, through the transfer page, to the
 * micro-deposit check. The list is opened with account type 1 and served one card with status 1.
 * Tapping the card's verify button sends toAuthBankCard, which answers cardStatus 1, and the
 * transfer page is then built from the next started intent. The transfer page's continue button
 * must start the check screen with the card's id and phone, and finish itself.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankTransferCheckActivity;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankTransferTruckActivity;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BankTransferTruckTest {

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
    public void anUnverifiedCompanyCardGoesThroughTheTransferPageToTheCheck() throws Exception {
        backend.put("v1/pocket/listCards.json", "[{\"bankAccountId\":51,\"bankName\":\"工商银行\",\"bankAccount\":\"0200 0010 0900 1234\",\"phone\":\"13900005678\",\"status\":1,\"statusDesc\":\"待验证\"}]");
        backend.put("v1/pocket/toAuthBankCard.json", "{\"cardStatus\":1}");
        BankCardListActivity list = Robolectric.buildActivity(BankCardListActivity.class,
                BankCardListActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // Waits until row 0 of the laid-out list exists and holds the verify button.
        Screens.until(() -> Screens.laidOut(((EasyRecyclerView) list.findViewById(R.id.recycler_main)).getRecyclerView()).getChildAt(0).findViewById(R.id.btn_verify_or_reupload) != null);
        RecyclerView cards = ((EasyRecyclerView) list.findViewById(R.id.recycler_main)).getRecyclerView();
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        cards.getChildAt(0).findViewById(R.id.btn_verify_or_reupload).performClick();
        // The transfer page intent is awaited after the tap, since it follows the toAuthBankCard
        // answer.
        Intent truckIntent = Screens.waitForNext(list, 3000);
        // The list's bankAccountId 51 is sent as bankCardId.
        assertTrue(backend.requests("v1/pocket/toAuthBankCard.json").get(0).contains("\"bankCardId\":51"));

        BankTransferTruckActivity truck = Robolectric.buildActivity(BankTransferTruckActivity.class, truckIntent).setup().get();
        // The spaced account number is shown masked down to its last four digits, 1234.
        assertEquals("****      ****      ****      1234", ((TextView) truck.findViewById(R.id.tv_card)).getText().toString());
        Screens.save(truck, "pay_bank_transfer_truck");
        truck.findViewById(R.id.btn_continue).performClick();
        // The check screen's intent is read at once, without waiting, so it must be started by the
        // tap itself.
        Intent check = shadowOf(truck).getNextStartedActivity();
        assertEquals(BankTransferCheckActivity.class.getName(), check.getComponent().getClassName());
        // The card id 51 and the phone travel as extras; the 0 default would show the id extra is
        // missing.
        assertEquals(51L, check.getLongExtra("bank_card_id", 0));
        assertEquals("13900005678", check.getStringExtra("bank_card_phone"));
        // The transfer page finishes after starting the check, so it does not remain behind it.
        assertTrue(truck.isFinishing());
    }
}
