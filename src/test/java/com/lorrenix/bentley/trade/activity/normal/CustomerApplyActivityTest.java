/*
 * Follows a paid guarantee order into the customer-service intervention form and then into the
 * case detail, and checks how a seek order states the maximum claim. Order detail activities are
 * opened through the trade module's entry points, and the stub answers their detail request. The
 * button bar is polled until the intervention button appears, and clicking it records the next
 * intent on the detail activity, which the test builds into the apply form. The form is checked
 * for its prefilled amount, its required explanation and the request it posts. The case detail is
 * checked for its status, its amount, a dialog shown after loading, and the missing phone.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CustomerApplyActivityTest {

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
    public void aPaidOrderAsksForCustomerServiceAndTheCaseShowsItsResult() throws Exception {
        // Order type 1 in status 2, paid, is the state where the detail bar offers
        // customer-service intervention. earnestStr feeds the form's prefilled amount.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T7001\",\"type\":1,\"orderStatus\":2,\"orderStatusStr\":\"已支付\","
                + "\"initiatorType\":1,\"earnestStr\":\"2000\",\"guarantee\":100000,\"sellPrice\":\"20\",\"buyNum\":1}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderDetailV2(host, "T7001");
        EnsureOrderDetail2Activity detail = Robolectric.buildActivity(EnsureOrderDetail2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        // The button appears only after the detail reply is bound, so the test waits for it before
        // clicking.
        Screens.until(() -> Screens.button(detail.findViewById(R.id.layout_btn_view), "申请客服介入") != null);
        Screens.button(detail.findViewById(R.id.layout_btn_view), "申请客服介入").performClick();

        CustomerApplyActivity apply = Robolectric.buildActivity(CustomerApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText amount = apply.findViewById(R.id.et_customer_service_amount);
        // The amount is prefilled from the order's earnest string.
        assertEquals("2000", amount.getText().toString());
        Screens.save(apply, "trade_customer_apply");
        assertTrue(Screens.shows((View) amount.getParent(), "申请金额"));
        // Submitting without an explanation stops at a toast.
        apply.findViewById(R.id.btn_commit).performClick();
        assertEquals("申请说明不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) apply.findViewById(R.id.et_customer_service_explain)).setText("车辆颜色与约定不符");
        apply.findViewById(R.id.btn_commit).performClick();
        Screens.await(backend, "v1/secureTrans/applyRefund.json");
        String sent = backend.requests("v1/secureTrans/applyRefund.json").get(0);
        // The amount 2000 is sent as 200000 along with the order number and the explanation. The
        // request body doubles as the failure message.
        assertTrue(sent, sent.contains("\"orderNo\":\"T7001\"") && sent.contains("\"amount\":200000") && sent.contains("车辆颜色与约定不符"));

        // Status 20 in the case reply is what the deal screen must show as handled by customer
        // service.
        backend.put("v1/secureTrans/returnOrderDetail.json", "{\"status\":20,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\",\"properties\":[]},"
                + "\"refundInfo\":{\"amount\":\"2000\",\"instruction\":\"车辆颜色与约定不符\",\"applyTime\":\"2026-12-01 10:00\"}}");
        ModuleLocator.getTradeModule().openCustomerDealDetail(host, "T7001");
        CustomerDealDetailActivity deal = Robolectric.buildActivity(CustomerDealDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/secureTrans/returnOrderDetail.json");
        // The status text is set only after the reply arrives, so it is polled first.
        Screens.until(() -> "客服处理完成".equals(((TextView) deal.findViewById(R.id.tv_dealStatus)).getText().toString()));
        assertEquals("客服处理完成", ((TextView) deal.findViewById(R.id.tv_dealStatus)).getText().toString());
        // The refund amount string from the reply is shown with the yuan unit appended.
        assertEquals("2000 元", ((TextView) deal.findViewById(R.id.tv_refund_amount)).getText().toString());
        // The deal screen opens a dialog after loading. It is dismissed so that the screenshot and
        // later clicks reach the screen itself.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        Screens.save(deal, "trade_customer_deal_detail");
        assertTrue(Screens.shows((View) deal.findViewById(R.id.tv_refund_amount).getParent(), "申请金额"));
        // The reply has no contact number, so calling ends in a toast.
        deal.findViewById(R.id.view_callPhone).performClick();
        assertEquals("暂无联系方式", Screens.toast());
    }

    @Test
    public void aSeekOrderNamesTheBuyersDepositAndTheSellersEarnestEachAsItIs() throws Exception {
        // A seek order, type 2, keeps the buyer's deposit and the seller's earnest in
        // seekCarExtDetails.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"S3002\",\"type\":2,\"orderStatus\":2,\"orderStatusStr\":\"已支付\","
                + "\"orderPropertiesMap\":{},\"seekCarExtDetails\":{\"modelName\":\"奥迪A6L 45TFSI\",\"deposit\":200000,\"earnest\":50000}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This detail is built straight from the intent the module returns, not from a start
        // recorded on the host.
        SeekOrderDetailActivity detail = Robolectric.buildActivity(SeekOrderDetailActivity.class,
                ModuleLocator.getTradeModule().getSeekOrderDetailIntent(host, "S3002")).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> Screens.button(detail.findViewById(R.id.view_button), "申请介入") != null);
        Screens.button(detail.findViewById(R.id.view_button), "申请介入").performClick();

        CustomerApplyActivity apply = Robolectric.buildActivity(CustomerApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The 200000 deposit and the 50000 earnest show as 2000 and 500 yuan, and the stated
        // maximum is their sum, 2500.
        assertEquals("最高2500元（买家订金2000元，卖家诚意金500元）", ((TextView) apply.findViewById(R.id.tv_amountDesc)).getText().toString());
    }
}
