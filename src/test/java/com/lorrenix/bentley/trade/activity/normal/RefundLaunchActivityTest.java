/*
 * Follows a refund from the paid-order detail through the refund form to the refund progress
 * screen, each opened through the trade module or the previous screen's started intent. The form
 * requires a reason from the stubbed list and caps the amount at the deposit. It posts the amount
 * in hundredths. The second test checks that each value on the progress screen sits beside its
 * title and that the contact button stays near the top.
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

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefundLaunchActivityTest {

    /**
     * A stub is started before and stopped after each test. Native graphics mode is set on each
     * test method in this class rather than on the class.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidOrdersBuyerAsksForARefundWithAReasonWithinTheDeposit() throws Exception {
        // type 1 with orderStatus 2 is a paid order. earnestStr 2000 is the cap the refund amount
        // is checked against.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T8001\",\"type\":1,\"orderStatus\":2,\"orderStatusStr\":\"已支付\","
                + "\"earnestStr\":\"2000\",\"dealPriceStr\":\"20\",\"orderPropertiesMap\":{\"提车时间\":\"付订金后3-7天\"},\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\"}}");
        backend.put("v1/secureTrans/reasonList.json", "[\"无法按时交货\",\"车辆和约定的不符合\"]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderDetail(host, "T8001");
        EnsureOrderDetailActivity detail = Robolectric.buildActivity(EnsureOrderDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        // Applying for a refund on the detail screen starts RefundLaunchActivity, which is built
        // from that started intent.
        detail.findViewById(R.id.btn_apply_refund).performClick();

        RefundLaunchActivity refund = Robolectric.buildActivity(RefundLaunchActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/secureTrans/reasonList.json");
        // Refund reasons are requested with type 2.
        assertTrue(backend.requests("v1/secureTrans/reasonList.json").get(0).contains("\"type\":2"));
        refund.findViewById(R.id.btn_commit).performClick();
        assertEquals("退款原因不能为空", Screens.toast());

        refund.findViewById(R.id.view_refund_cause).performClick();
        // Index 0 picks "无法按时交货", the first listed reason, which must appear in the posted body.
        Screens.pick(0);
        EditText amount = refund.findViewById(R.id.et_refund_amount);
        Screens.save(refund, "trade_refund_launch");
        assertTrue(Screens.shows((View) amount.getParent(), "退款金额"));
        amount.setText("2500");
        refund.findViewById(R.id.btn_commit).performClick();
        // 2500 is above the 2000 deposit, so submitting is refused with this toast.
        assertEquals("退款金额不能大于订金金额", Screens.toast());

        amount.setText("1500");
        ((EditText) refund.findViewById(R.id.et_refund_explain_detail)).setText("卖家延期两周未交车");
        refund.findViewById(R.id.btn_commit).performClick();
        Screens.await(backend, "v1/secureTrans/applyRefund.json");
        String sent = backend.requests("v1/secureTrans/applyRefund.json").get(0);
        // The entered 1500 is expected as amount 150000, that is, multiplied by 100.
        assertTrue(sent, sent.contains("\"orderNo\":\"T8001\"") && sent.contains("\"amount\":150000") && sent.contains("无法按时交货"));

        backend.put("v1/secureTrans/returnOrderDetail.json", "{\"type\":1,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\",\"properties\":[]},"
                + "\"refundInfo\":{\"reason\":\"无法按时交货\",\"amount\":\"1500\"}}");
        // The progress screen is opened from the same host through the module, like the detail
        // screen above.
        ModuleLocator.getTradeModule().openRefundDetail(host, "T8001");
        RefundDetailActivity progress = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v1/secureTrans/returnOrderDetail.json");
        Screens.until(() -> "无法按时交货".equals(((TextView) progress.findViewById(R.id.tv_refund_cause)).getText().toString()));
        assertEquals("无法按时交货", ((TextView) progress.findViewById(R.id.tv_refund_cause)).getText().toString());
        // The amount string "1500" is shown with " 元" appended.
        assertEquals("1500 元", ((TextView) progress.findViewById(R.id.tv_refund_amount)).getText().toString());
        progress.findViewById(R.id.view_sale).performClick();
        // This response has no sellerInfo, so the contact row shows a toast instead of acting.
        assertEquals("暂无联系方式", Screens.toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefundShowsEachValueBesideItsTitleAboveTheContactButton() throws Exception {
        backend.put("v1/secureTrans/returnOrderDetail.json", "{\"status\":0,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\",\"properties\":[\"白\",\"黑\"]},"
                + "\"sellerInfo\":{\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\"},"
                + "\"refundInfo\":{\"reason\":\"车况不符\",\"amount\":\"2000\",\"instruction\":\"外观有划痕\",\"applyTime\":\"2026-12-01\"},\"opeateRecords\":[]}");
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "T8101")).setup().get();
        Screens.until(() -> ((TextView) refund.findViewById(R.id.tv_refund_amount)).length() > 0);
        Screens.save(refund, "trade_refund_detail");
        // values and titles are parallel arrays: each value view's parent must contain the title
        // at the same index.
        int[] values = {R.id.tv_refund_cause, R.id.tv_refund_amount, R.id.tv_saleNameOrTel};
        String[] titles = {"退款原因", "退款金额", "销售"};
        for (int i = 0; i < values.length; i++) {
            TextView value = refund.findViewById(values[i]);
            assertTrue(titles[i], value.length() > 0 && Screens.shows((View) value.getParent(), titles[i]));
        }
        View call = refund.findViewById(R.id.view_sale);
        int[] at = new int[2];
        call.getLocationInWindow(at);
        // at[1] is the button's top in window coordinates. With the button's height added, its
        // bottom must be at or above 470 px, so it must be laid out and sit near the top of the
        // window.
        assertTrue(call.getHeight() > 0 && at[1] + call.getHeight() <= 470);
    }
}
