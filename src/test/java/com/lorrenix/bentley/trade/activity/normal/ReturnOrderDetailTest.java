package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.view.View;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ReturnOrderDetailTest {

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

    /** The value is filled and its row holds the title; the bar's button stands inside the window. */
    private static void titled(Activity screen, int valueId, String title, int barId) {
        TextView value = screen.findViewById(valueId);
        View bar = screen.findViewById(barId);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(title, value.length() > 0 && Screens.shows((View) value.getParent(), title)
                && bar.getHeight() > 0 && at[1] + bar.getHeight() <= 470);
    }

    @Test
    public void refundAndCustomerDealDetailsShowEachValueBesideItsTitle() throws Exception {
        backend.put("v1/secureTrans/returnOrderDetail.json", "{\"status\":0,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\",\"properties\":[\"白\",\"黑\"]},"
                + "\"sellerInfo\":{\"saleName\":\"李明\",\"salePhone\":\"13900002222\",\"partnerName\":\"宏达车行\"},"
                + "\"refundInfo\":{\"reason\":\"车况不符\",\"amount\":\"2000\",\"instruction\":\"外观有划痕\",\"applyTime\":\"2026-12-01\"},\"opeateRecords\":[]}");
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class,
                RefundDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "T8101")).setup().get();
        Screens.until(() -> ((TextView) refund.findViewById(R.id.tv_refund_amount)).length() > 0);
        Screens.save(refund, "trade_refund_detail");
        titled(refund, R.id.tv_refund_cause, "退款原因", R.id.view_sale);
        titled(refund, R.id.tv_refund_amount, "退款金额", R.id.view_sale);
        titled(refund, R.id.tv_saleNameOrTel, "销售", R.id.view_sale);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerDealDetailActivity.start(host, "T8101");
        CustomerDealDetailActivity deal = Robolectric.buildActivity(CustomerDealDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.until(() -> ((TextView) deal.findViewById(R.id.tv_refund_amount)).length() > 0);
        Screens.save(deal, "trade_customer_deal_detail");
        titled(deal, R.id.tv_refund_amount, "申请金额", R.id.btn_orderDetail);
        titled(deal, R.id.tv_applyerAndOrTel, "业务员", R.id.btn_orderDetail);
    }
}
