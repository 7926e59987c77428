/*
 * Opens the cashier desk for an order and pays it from the balance. The stubbed platform answer
 * carries payId P9, the order name, an agreement title and one pay type 0. The test checks that
 * the order number reaches the request. It then checks that picking the channel with the agreement
 * unchecked is refused with a toast. Last, it checks that with the agreement checked, the secure
 * code screen starts with the pay id and the channel.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.activity.balance.PaySecureCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CashierDeskTest {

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
    public void theOrderIsPaidFromTheBalanceAfterAgreeing() throws Exception {
        backend.put("v1/pay/payPlatform.json", "{\"payId\":\"P9\",\"orderAmount\":880000,\"orderName\":\"车款定金\",\"agreementName\":\"《支付协议》\","
                + "\"agreementLink\":\"http://127.0.0.1/agreement\",\"paymentTypeList\":[{\"payType\":0,\"payMethodTitle\":\"余额支付\",\"collapsed\":0}]}");
        // The order number D2026 and type 0 are the screen's inputs; the order number must show up
        // in the platform request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class)
                .putExtra("order_no", "D2026").putExtra("type_intent", 0);
        CashierDeskActivity activity = Robolectric.buildActivity(CashierDeskActivity.class, intent).setup().get();
        // Waits for both the order name and at least one channel row, since the text view and the
        // list are filled separately.
        Screens.until(() -> "车款定金".equals(((TextView) activity.findViewById(R.id.tv_orderName)).getText().toString()) && Screens.laidOut((RecyclerView) activity.findViewById(R.id.rv_payWay_list)).getChildCount() > 0);
        assertTrue(backend.requests("v1/pay/payPlatform.json").get(0).contains("D2026"));
        assertEquals("车款定金", ((TextView) activity.findViewById(R.id.tv_orderName)).getText().toString());

        RecyclerView channels = activity.findViewById(R.id.rv_payWay_list);
        Screens.save(activity, "pay_cashier_desk");
        // One pay type is served, so exactly one channel row is shown.
        assertEquals(1, channels.getChildCount());
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1920);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(false);
        channels.getChildAt(0).performClick();
        assertEquals("请先同意《支付协议》", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        channels.getChildAt(0).performClick();
        // The next intent is read at once, so the start must follow the tap synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySecureCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P9", next.getStringExtra("pay_id"));
        // The channel extra equals the stubbed payType 0; the -1 default would show it is missing.
        assertEquals(0, next.getIntExtra("pay_channel", -1));
    }
}
