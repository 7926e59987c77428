/*
 * Checks that the group-buy order detail screen loads an order by number and shows the right
 * status and actions. The screen is built from GroupDetailActivity.createIntent, reads the stubbed
 * orderDetail response, and sets its status text and buttons from it. A pending order offers pay
 * and cancel, and cancel opens the cancel screen with the order number. A completed order offers
 * neither.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

import backend.BackendStub;
import com.lorrenix.bentley.Screens;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GroupDetailActivityTest {

    /**
     * A stub is started before and stopped after every test, so each test sees only its own seeded
     * detail and requests.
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
    public void groupOrderShowsItsDetailAndCancelOpensTheCancelScreen() throws Exception {
        backend.put("v2/secureTrans/orderDetail.json", "{\"bizType\":3,\"orderStatus\":1,\"orderStatusStr\":\"待支付订金\","
                + "\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\"},\"dealPriceStr\":\"20.00\",\"earnestStr\":\"5000\","
                + "\"sellPrice\":\"20.00\",\"buyNum\":2,\"orderPropertiesMap\":{}}");
        // The order number passed to createIntent must reach the orderDetail request body as
        // orderNo, which is asserted below.
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class,
                GroupDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "T8001")).setup().get();
        // Each pass sleeps 50 ms and then drains the main looper. The loop keeps going while no
        // orderDetail request is recorded, and always runs at least 4 passes so the response has
        // time to be applied after the request. With the cap of 100 passes it stops after about 5
        // seconds at most.
        for (int i = 0; i < 100 && (backend.requests("v2/secureTrans/orderDetail.json").isEmpty() || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(backend.requests("v2/secureTrans/orderDetail.json").get(0).contains("\"orderNo\":\"T8001\""));
        // The response says "待支付订金" but the screen is expected to show "待支付意向金". So for bizType 3
        // and orderStatus 1 the label is not copied verbatim from orderStatusStr.
        assertEquals("待支付意向金", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
        assertEquals("凯美瑞 2.0G", ((TextView) activity.findViewById(R.id.carName)).getText().toString());

        TextView pay = activity.findViewById(R.id.btn_pay_money);
        TextView cancel = activity.findViewById(R.id.btn_cancel);
        // An unpaid order shows both pay and cancel with these labels, and hides the
        // refund-in-progress button.
        assertTrue(pay.isShown() && "支付意向金".contentEquals(pay.getText()));
        assertTrue(cancel.isShown() && "取消订单".contentEquals(cancel.getText()));
        assertFalse(activity.findViewById(R.id.btn_refunding).isShown());
        Screens.save(activity, "trade_group_detail");
        cancel.performClick();
        // The cancel click is checked through the next started intent, without launching the
        // target. It must name OrderCancelActivity and carry the order number under "order_no".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCancelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T8001", next.getStringExtra("order_no"));
    }

    @Test
    public void doneGroupOrderOffersNeitherPayNorCancel() throws Exception {
        // orderStatus 3 marks a finished order. The test waits for its status text before checking
        // that both action buttons are hidden.
        backend.put("v2/secureTrans/orderDetail.json", "{\"bizType\":3,\"orderStatus\":3,\"orderStatusStr\":\"交易完成\","
                + "\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\"},\"orderPropertiesMap\":{}}");
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class,
                GroupDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "T8002")).setup().get();
        Screens.until(() -> "交易完成".contentEquals(((TextView) activity.findViewById(R.id.status_text)).getText()));

        Screens.save(activity, "trade_group_detail_done");
        assertFalse(activity.findViewById(R.id.btn_pay_money).isShown());
        assertFalse(activity.findViewById(R.id.btn_cancel).isShown());
    }
}
