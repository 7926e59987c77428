/*
 * Checks the second-version order detail screen for a buyer-started order waiting on the seller,
 * opened through the trade module. The first test finds the reject and accept buttons in the bar
 * and follows accept into the take-order screen. It ticks that screen's two checkboxes to enable
 * payment, then checks the accept request and that the screen closes. The second test adds a
 * dialer so the call button's dial intent can resolve. It checks that the number comes from the
 * seller's phone field even when the name holds a space.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class EnsureOrderDetail2ActivityTest {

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
    public void aBuyersOrderWaitingForTheSellerIsTakenAndGoesToPay() throws Exception {
        // Status 9 with initiatorType 1 is a buyer's order waiting for the seller, the state in
        // which the bar shows reject and accept.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T5001\",\"type\":2,\"orderStatus\":9,\"orderStatusStr\":\"待接单\","
                + "\"initiatorType\":1,\"earnestStr\":\"2,000\",\"guaranteeStr\":\"2,000\",\"sellPrice\":\"20\",\"buyNum\":1,"
                + "\"carInfo\":{\"modelName\":\"凯美瑞 2.0G 豪华版\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderDetailV2(host, "T5001");
        EnsureOrderDetail2Activity detail = Robolectric.buildActivity(EnsureOrderDetail2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        // The status text is polled because the reply is bound after the activity is built.
        Screens.until(() -> "待接单".equals(((TextView) detail.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("待接单", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());

        ViewGroup bar = detail.findViewById(R.id.layout_btn_view);
        Screens.button(bar, "拒单");
        View accept = Screens.button(bar, "接单");
        int[] at = new int[2];
        accept.getLocationInWindow(at);
        Screens.save(detail, "trade_order_detail2");
        // Accept must have a height and must end within 470 px of the window top. On failure, the
        // message prints its top and height.
        assertTrue(at[1] + "+" + accept.getHeight(), accept.getHeight() > 0 && at[1] + accept.getHeight() <= 470);
        accept.performClick();
        EnsureOrderTakeActivity take = Robolectric.buildActivity(EnsureOrderTakeActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView publish = take.findViewById(R.id.btn_publish);
        assertEquals("支付保证金", publish.getText().toString());
        Screens.save(take, "trade_take_order");
        // Payment needs both checkboxes; ticking only the first leaves the button disabled.
        assertFalse(publish.isEnabled());
        take.findViewById(R.id.checkbox1).performClick();
        assertFalse(publish.isEnabled());
        take.findViewById(R.id.checkbox2).performClick();
        assertTrue(publish.isEnabled());

        // The accept reply carries the pay id and the amount the take screen goes on with.
        backend.put("v1/secureTrans/acceptOrder.json", "{\"payId\":\"P5001\",\"orderAmount\":200000}");
        publish.performClick();
        Screens.await(backend, "v1/secureTrans/acceptOrder.json");
        // The take screen closes after the accept request is answered.
        Screens.until(take::isFinishing);
        assertTrue(backend.requests("v1/secureTrans/acceptOrder.json").get(0).contains("\"orderNo\":\"T5001\""));
        assertTrue(take.isFinishing());
    }

    @Test
    public void callingASellerWhoseNameHasASpaceDialsTheSellersPhone() throws Exception {
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T5002\",\"type\":2,\"orderStatus\":9,\"orderStatusStr\":\"待接单\","
                + "\"initiatorType\":1,\"sellPrice\":\"20\",\"buyNum\":1,\"sellerInfo\":{\"saleName\":\"欧阳 娜娜\",\"salePhone\":\"13900002222\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openEnsureOrderDetailV2(host, "T5002");
        EnsureOrderDetail2Activity detail = Robolectric.buildActivity(EnsureOrderDetail2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> "欧阳 娜娜 13900002222".equals(((TextView) detail.findViewById(R.id.tv_sale_name)).getText().toString()));
        // A fake dialer entry registered for this exact tel: intent gives the call button's dial
        // intent a target to resolve to.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13900002222")), dialer);
        detail.findViewById(R.id.btn_call).performClick();
        // The number comes from salePhone, not from splitting the spaced name shown in
        // tv_sale_name.
        assertEquals("tel:13900002222", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
