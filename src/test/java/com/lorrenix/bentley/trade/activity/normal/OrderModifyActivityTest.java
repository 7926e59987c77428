/*
 * Checks the buyer's edit screen for an order that was sent back. It loads the order by number,
 * shows the seller's return memo, and requires a pickup time before posting. The changes go to
 * buyerModifyOrder, and the screen then finishes.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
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

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class OrderModifyActivityTest {

    /**
     * A stub is started before and stopped after every test.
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
    public void theBuyerMustPickAPickupTimeBeforeTheChangesArePosted() throws Exception {
        // orderStatus 10 with returnFixMemo is an order sent back for changes. The memo is
        // expected in reback_explain, and ticketType 1 is expected unchanged in the posted body.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"T6001\",\"orderStatus\":10,\"returnFixMemo\":\"请补充提车时间\","
                + "\"ticketType\":1,\"ticketSendTime\":\"发车当天\",\"sellPrice\":\"20\",\"buyNum\":1,\"carInfo\":{\"modelName\":\"雅阁 260TURBO\"}}");
        OrderModifyActivity activity = Robolectric.buildActivity(OrderModifyActivity.class,
                OrderModifyActivity.createIntent(RuntimeEnvironment.getApplication(), "T6001")).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> "请补充提车时间".equals(((TextView) activity.findViewById(R.id.reback_explain)).getText().toString()));
        assertEquals("请补充提车时间", ((TextView) activity.findViewById(R.id.reback_explain)).getText().toString());

        Screens.save(activity, "trade_order_modify");
        activity.findViewById(R.id.btn_publish).performClick();
        // Publishing with no pickup time chosen must stop at this toast.
        assertEquals("请选择提车时间", Screens.toast());

        activity.findViewById(R.id.send_car_time).performClick();
        // Index 1 of the picker opened by the time row is chosen. The posted body must then
        // contain "付订金后3-7天", so that index stands for that label.
        Screens.pick(1);
        ((EditText) activity.findViewById(R.id.edit_remark)).setText("周末提车");
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, "v1/secureTrans/buyerModifyOrder.json");

        String sent = backend.requests("v1/secureTrans/buyerModifyOrder.json").get(0);
        assertTrue(sent, sent.contains("\"orderNo\":\"T6001\"") && sent.contains("付订金后3-7天") && sent.contains("\"ticketType\":1")
                && sent.contains("周末提车"));
        // The screen finishes once the change is posted.
        assertTrue(activity.isFinishing());
    }
}
