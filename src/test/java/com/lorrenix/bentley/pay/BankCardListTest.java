/*
 * Drives the bank card list screen under Robolectric against a stubbed backend. The stub serves
 * one card whose status marks a failed binding, and the test waits until that card's masked number
 * is drawn. It then deletes the card through the confirmation dialog. The deletion is checked
 * twice: by the card id in the recorded request body, and by the text in the custom toast view.
 * The application context is installed before the stub starts, and the stub is stopped after every
 * test, so each test gets its own backend.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BankCardListTest {

    /**
     * A fresh stub for every test; it holds the canned answers and records the request bodies per
     * path.
     */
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
    public void aFailedCardIsListedAndDeletedAfterConfirming() throws Exception {
        // The stub serves one card with id 41 and status 2, and the delete call answers true. The
        // last four digits of the served number, 2000, are what the masked text must end with.
        backend.put("v1/pocket/listCards.json", "[{\"bankAccountId\":41,\"bankName\":\"建设银行\",\"bankAccount\":\"6217000010002000\",\"status\":2,\"statusDesc\":\"绑定失败\"}]");
        backend.put("v1/pocket/deleteBankCard.json", true);
        BankCardListActivity activity = Robolectric.buildActivity(BankCardListActivity.class,
                BankCardListActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // Polls until the laid-out list shows the masked number: three groups of asterisks, then
        // the last four digits, each separated by a run of spaces.
        Screens.until(() -> Screens.shows(Screens.laidOut(((EasyRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView()), "****      ****      ****      2000"));

        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView();
        Screens.save(activity, "pay_bank_card_list");
        assertEquals(1, list.getChildCount());
        // Measuring and laying out at 1080 by 1920 makes row zero a bound child, so its views can
        // be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("****      ****      ****      2000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card)).getText().toString());
        // The delete button opens a confirmation dialog, which is then found as the latest dialog
        // and confirmed with its positive button.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the recorded delete call first means the toast that is awaited next is the
        // one that follows the server's answer.
        Screens.await(backend, "v1/pocket/deleteBankCard.json");
        Screens.until(() -> "删除成功".equals(Screens.toast()));

        // The card's bankAccountId 41 must reach the server under the key bankCardId.
        assertTrue(backend.requests("v1/pocket/deleteBankCard.json").get(0).contains("\"bankCardId\":41"));
        assertEquals("删除成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
