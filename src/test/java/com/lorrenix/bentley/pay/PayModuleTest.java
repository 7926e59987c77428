/*
 * Runs two end-to-end pay flows against the stub backend. The first types an amount into the
 * guarantee recharge screen and follows the started intent into the cashier, where it checks the
 * order shown. It then opens the pay-finish page, checks its titled rows, and expects the finish
 * button to close both the cashier and the recharge screen. The second opens a group order and
 * taps its transfer-result button, then waits for the reject message built from the stubbed
 * remark. It expects the done button to close that screen and make the order fetch its detail a
 * second time.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.activity.balance.PayFinishActivity;
import com.lorrenix.bentley.pay.activity.transfer.TransferResultActivity;
import com.lorrenix.bentley.trade.activity.normal.GroupDetailActivity;
import com.lorrenix.bentley.trade.activity.guarantee.GuaranteeRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayModuleTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTradeScreenHandsItsOrderToTheCashierAndHearsThePayResult() throws Exception {
        backend.put("v1/buyerGuarantee/rechargeGuarantee.json", "{\"payId\":\"P1\",\"orderAmount\":200000,\"orderName\":\"买家保证金充值\","
                + "\"paymentTypeList\":[{\"payType\":0,\"payMethodTitle\":\"余额支付\",\"collapsed\":0}]}");
        // start takes an activity to launch from, so a bare one is built as host and its next
        // started intent is turned into the real recharge screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuaranteeRechargeActivity.start(host, 0, 0);
        GuaranteeRechargeActivity recharge = Robolectric.buildActivity(GuaranteeRechargeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("2000");
        recharge.findViewById(R.id.btn_settle).performClick();
        // Tapping settle must start the cashier, whose intent is then built into its own activity
        // so its shown order can be read.
        Intent next = Screens.waitForNext(recharge, 3000);
        assertEquals(CashierDeskActivity.class.getName(), next.getComponent().getClassName());

        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, next).setup().get();
        assertEquals("买家保证金充值", ((TextView) cashier.findViewById(R.id.tv_orderName)).getText().toString());
        // Commas are stripped so the check holds whether or not the amount is shown with grouping,
        // e.g. "¥ 2,000.00" becomes "¥ 2000.00".
        assertEquals("¥ 2000.00", ((TextView) cashier.findViewById(R.id.tv_orderAmount)).getText().toString().replace(",", ""));

        // The finish page is opened straight from the cashier with channel, name, amount and time,
        // so each titled row can be matched to these exact strings.
        PayFinishActivity.start(cashier, "余额", "买家保证金充值", "¥ 2000.00", "2026-12-15 20:00");
        PayFinishActivity finish = Robolectric.buildActivity(PayFinishActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        BalancePickTest.assertTitled(finish, R.id.tv_orderName, "订单名称", "买家保证金充值");
        BalancePickTest.assertTitled(finish, R.id.tv_orderAmount, "支付金额", "¥ 2000.00");
        BalancePickTest.assertTitled(finish, R.id.tv_payChannel, "支付方式", "余额");
        BalancePickTest.assertTitled(finish, R.id.tv_timestamp, "支付时间", "2026-12-15 20:00");
        // The latest dialog must be closed before the page is saved and its finish button tapped.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(finish, "pay_finish");
        finish.findViewById(R.id.btn_finish).performClick();
        // The checks that follow need the cashier and the recharge screen, not just the finish
        // page, to be finishing after the single tap.
        Screens.settle(300);
        assertTrue(cashier.isFinishing());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void aRejectedTransferShownFromAGroupOrderReloadsTheOrderWhenDone() throws Exception {
        // The order is stubbed with fpPayId PN5; the later assertion expects PN5 to be sent as
        // payNo when the transfer is queried.
        backend.put("v2/secureTrans/orderDetail.json", "{\"bizType\":3,\"orderStatus\":1,\"fpPayId\":\"PN5\",\"carInfo\":{},\"orderPropertiesMap\":{}}");
        backend.put("v1/offlineTransfer/queryTransfer.json", "{\"transferRecordId\":5,\"amount\":100000,\"status\":0,\"remark\":\"金额不符\"}");
        GroupDetailActivity order = Robolectric.buildActivity(GroupDetailActivity.class,
                GroupDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "T8001")).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        order.findViewById(R.id.btn_transfer_result).performClick();
        TransferResultActivity result = Robolectric.buildActivity(TransferResultActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/offlineTransfer/queryTransfer.json");
        // The reject text is a fixed lead line and the stubbed remark, joined by a newline.
        Screens.until(() -> "您的转账信息已被驳回\n驳回原因：金额不符".equals(((TextView) result.findViewById(R.id.tv_reject)).getText().toString()));
        assertTrue(backend.requests("v1/offlineTransfer/queryTransfer.json").get(0).contains("\"payNo\":\"PN5\""));
        assertEquals("您的转账信息已被驳回\n驳回原因：金额不符", ((TextView) result.findViewById(R.id.tv_reject)).getText().toString());
        TextView done = result.findViewById(R.id.btn_reset);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        // The order detail is fetched once when the order opens; a second request after done is
        // the reload, so exactly two are expected.
        Screens.until(() -> result.isFinishing() && backend.requests("v2/secureTrans/orderDetail.json").size() >= 2);
        assertTrue(result.isFinishing());
        assertEquals(2, backend.requests("v2/secureTrans/orderDetail.json").size());
    }
}
