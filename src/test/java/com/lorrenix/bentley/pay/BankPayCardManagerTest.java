/*
 * Checks that a card on the managed card screen is unbound after confirming a dialog. The stubbed
 * backend serves one card with id 77 and answers the unbind call with true. The test waits for the
 * card number to appear in the laid-out list, confirms the dialog, and waits for the unbind call
 * and the toast that follows it. It then reads the recorded request body.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.bankcard.BankPayCardManagerActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankPayCardManagerTest {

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
    public void aManagedCardIsUnboundAfterConfirming() throws Exception {
        backend.put("v1/bankPay/managedBankCards.json", "[{\"id\":77,\"cardNo\":\"6222020200112233\"}]");
        backend.put("v1/bankPay/unbindCard.json", true);
        BankPayCardManagerActivity activity = Robolectric.buildActivity(BankPayCardManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankPayCardManagerActivity.class)).setup().get();
        // The managed list shows the full card number, not a masked one; the wait lays the list
        // out on each poll until that number appears.
        Screens.until(() -> Screens.shows(Screens.laidOut((RecyclerView) activity.findViewById(R.id.list)), "6222020200112233"));

        RecyclerView list = activity.findViewById(R.id.list);
        // Lays the list out again at 1080 by 1920 so row zero's views can be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("6222020200112233", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_no)).getText().toString());
        // The delete button opens a confirmation dialog, confirmed through its positive button.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unbind call is awaited first, so the toast checked next follows the server's answer.
        Screens.await(backend, "v1/bankPay/unbindCard.json");
        Screens.until(() -> "解绑成功".equals(Screens.toast()));

        String sent = backend.requests("v1/bankPay/unbindCard.json").get(0);
        // The request must carry both the card's id, sent as bankCardId, and its full card number.
        assertTrue(sent, sent.contains("\"bankCardId\":77") && sent.contains("\"cardNo\":\"6222020200112233\""));
        assertEquals("解绑成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
