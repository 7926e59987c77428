/*
 * Checks the first-version order detail screen for an unpaid order opened through a router path.
 * After the stub's detail reply is bound, it checks the status, the seller company and which areas
 * are visible. It then tries the three actions. The seller row, with no phone, gives a toast.
 * Cancel starts the cancel screen with the order number and cancel type 1. Settle starts the
 * cashier desk with the order number.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.route.IntentRouter;
import com.lorrenix.bentley.trade.R;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EnsureOrderDetailActivityTest {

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
    public void anUnpaidOrderOffersPayAndCancelAndASellerWithoutPhoneCannotBeCalled() throws Exception {
        // Status 1 is unpaid. The seller has no phone, which the seller-row click relies on.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T6001\",\"type\":1,\"orderStatus\":1,\"orderStatusStr\":\"待支付\","
                + "\"earnestStr\":\"2000\",\"dealPriceStr\":\"20\",\"orderPropertiesMap\":{\"提车时间\":\"付订金后3-7天\"},"
                + "\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\"},\"sellerInfo\":{\"saleName\":\"李明\",\"partnerName\":\"宏达车行\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Routed by path with the order number as the argument, instead of through the trade
        // module.
        IntentRouter.go(host, "activity://trade/ensureDetail", "T6001");
        EnsureOrderDetailActivity detail = Robolectric.buildActivity(EnsureOrderDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> "待支付".equals(((TextView) detail.findViewById(R.id.status_text)).getText().toString()));
        assertEquals("待支付", ((TextView) detail.findViewById(R.id.status_text)).getText().toString());
        // The partner name fills the seller address row.
        assertEquals("宏达车行", ((TextView) detail.findViewById(R.id.sale_address)).getText().toString());
        // An unpaid order shows the pay amount area and hides the pickup area.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_money_area).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.take_car_area).getVisibility());

        Screens.save(detail, "trade_order_detail");
        detail.findViewById(R.id.sale_layout).performClick();
        assertEquals("该用户没有联系方式", Screens.toast());

        detail.findViewById(R.id.btn_cancel).performClick();
        // Each click records one intent, and they are read back in order.
        Intent cancel = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCancelActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("T6001", cancel.getStringExtra("order_no"));
        assertEquals(1, cancel.getIntExtra("cancel_type", 0));

        detail.findViewById(R.id.btn_settle).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        // The cashier desk belongs to the pay package, so it is matched by its class name string.
        assertEquals("com.lorrenix.bentley.pay.activity.CashierDeskActivity", pay.getComponent().getClassName());
        assertEquals("T6001", pay.getStringExtra("order_no"));
    }
}
