/*
 * Drives three trade dialogs against a BackendStub, hosted by a plain Activity with the AppCompat
 * Light theme: taking a car, unfreezing a guarantee, and settling a group-buy order. Each test
 * puts replies or errors for an endpoint, clicks the dialog's button and waits with await for the
 * posted bodies. It then checks the order number in the body, whether the callback ran and whether
 * the dialog closed. setUp starts the stub and builds the host before each test, and tearDown
 * stops the stub.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TradeDialogsTest {

    private BackendStub backend;
    private Activity host;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied to the host before any dialog is built from it in a test.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls until at least count bodies have been posted to path, sleeping 50 ms and draining the
     * main looper each round. The i < 4 term forces at least four rounds (about 200 ms) even when
     * the bodies are already there, so the reply's main-thread handling can run. With count 1 and
     * the body present at once, the loop still runs rounds 0 to 3. It stops after 100 rounds
     * without failing.
     */
    private void await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (backend.requests(path).size() < count || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void confirmTakeCarSendsTheOrderAndClosesOnlyWhenTheServerAgrees() throws Exception {
        // The first confirm gets code 300 and a message; the dialog must show the message as a
        // toast and stay open.
        backend.putError("v1/secureTrans/confirmCar.json", "300", "订单状态已变更");
        boolean[] confirmed = {false};
        TakeCarDialog dialog = new TakeCarDialog(host, "T2024001", () -> confirmed[0] = true, true);
        dialog.show();
        Screens.save(host, "trade_dialog_take_car");
        assertTrue(Color.luminance(((TextView) dialog.findViewById(R.id.tv_content)).getCurrentTextColor()) < 0.5f);

        dialog.findViewById(R.id.sure).performClick();
        await("v1/secureTrans/confirmCar.json", 1);
        assertEquals("订单状态已变更", Screens.toast());
        assertTrue(dialog.isShowing());

        // put drops the error kept for the path, so the second click gets a success with a null
        // result.
        backend.put("v1/secureTrans/confirmCar.json", null);
        dialog.findViewById(R.id.sure).performClick();
        await("v1/secureTrans/confirmCar.json", 2);
        // get(1) is the body from the second, successful click.
        assertTrue(backend.requests("v1/secureTrans/confirmCar.json").get(1).contains("\"orderNo\":\"T2024001\""));
        assertTrue(confirmed[0]);
        assertEquals("确认提车成功", Screens.toast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unfreezeAsksTheServerForThisOrder() throws Exception {
        boolean[] confirmed = {false};
        UnfreezeDialog dialog = new UnfreezeDialog(host, "T2024002", () -> confirmed[0] = true);
        dialog.show();

        dialog.findViewById(R.id.btn_sure).performClick();
        await("v1/secureTrans/unfreezeGuarantee.json", 1);

        assertTrue(backend.requests("v1/secureTrans/unfreezeGuarantee.json").get(0).contains("\"orderNo\":\"T2024002\""));
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settleShowsTheFeesAndSettlesWithoutPaymentWhenNoneIsDue() throws Exception {
        // There are two fee rows and a total of 600, so the container must hold one child per
        // subItemList entry, and tv_amount_price must show totalItemFee as given.
        backend.put("v1/groupBuy/getSettlementInfo.json", "{\"subItemList\":[{\"itemDesc\":\"物流费\",\"itemFee\":\"800元\"},"
                + "{\"itemDesc\":\"服务费减免\",\"itemFee\":\"-200元\"}],\"totalItemDesc\":\"合计\",\"totalItemFee\":\"600\",\"btnText\":\"确认结算\"}");
        // A needPay of 0 is the case where settling completes without any payment step.
        backend.put("v1/groupBuy/applySettlement.json", "{\"needPay\":0}");
        boolean[] settled = {false};
        SettleOrderDialog dialog = new SettleOrderDialog(host, "T2024003", () -> settled[0] = true);
        dialog.show();
        // The settlement info is requested when the dialog is shown, so this wait must come before
        // the fee rows are checked.
        await("v1/groupBuy/getSettlementInfo.json", 1);

        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.ll_fee_container)).getChildCount());
        assertEquals("600", ((TextView) dialog.findViewById(R.id.tv_amount_price)).getText().toString());
        dialog.findViewById(R.id.btn_settle).performClick();
        await("v1/groupBuy/applySettlement.json", 1);

        assertTrue(backend.requests("v1/groupBuy/applySettlement.json").get(0).contains("\"orderNo\":\"T2024003\""));
        assertTrue(settled[0]);
        assertFalse(dialog.isShowing());
    }
}
