/*
 * Tests the bid-order detail screen opened through the trade module's seek-order intent. The
 * screen loads the order by number, shows the car model and order properties, and offers an action
 * button that depends on type and status. One case posts a reminder to unfreeze the deposit and
 * shows a confirmation toast. The other checks that adding a deposit starts nothing when the order
 * has no car details.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekOrderDetailActivityTest {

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
    public void theSellerOfABidOrderRemindsTheBuyerToUnfreezeTheDeposit() throws Exception {
        // type 2 with orderStatus 7 is the case that offers the seller a reminder to unfreeze the
        // deposit. The car model comes from seekCarExtDetails.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"S3001\",\"type\":2,\"orderStatus\":7,\"orderStatusStr\":\"待解冻\","
                + "\"orderPropertiesMap\":{\"订单编号\":\"S3001\"},\"seekCarExtDetails\":{\"modelName\":\"奥迪A6L 45TFSI\",\"colorStr\":\"黑/棕\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekOrderDetailActivity detail = Robolectric.buildActivity(SeekOrderDetailActivity.class,
                ModuleLocator.getTradeModule().getSeekOrderDetailIntent(host, "S3001")).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        Screens.until(() -> "奥迪A6L 45TFSI".equals(((TextView) detail.findViewById(R.id.car_model_tv)).getText().toString()));
        assertEquals("奥迪A6L 45TFSI", ((TextView) detail.findViewById(R.id.car_model_tv)).getText().toString());
        // Each orderPropertiesMap entry is shown as key, ": ", value.
        assertEquals("订单编号: S3001", ((TextView) detail.findViewById(R.id.order_info_tv)).getText().toString());

        Screens.save(detail, "trade_seek_order_detail");
        // The action is found by its label inside view_button and clicked. It must post the order
        // number to remindBuyerConfirm.
        Screens.button(detail.findViewById(R.id.view_button), "提醒解冻诚意金").performClick();
        Screens.await(backend, "v1/seekCarBid/remindBuyerConfirm.json");
        // The toast appears only after the reminder call returns, so the test waits for its text
        // before asserting.
        Screens.until(() -> "已提醒买家，在收到手续后解冻诚意金".equals(Screens.toast()));
        assertTrue(backend.requests("v1/seekCarBid/remindBuyerConfirm.json").get(0).contains("\"orderNo\":\"S3001\""));
        assertEquals("已提醒买家，在收到手续后解冻诚意金", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void addingDepositToAnOrderWithoutCarDetailsOpensNothing() throws Exception {
        // There is no seekCarExtDetails, so the order has no car details to carry into a deposit
        // top-up.
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"S3002\",\"type\":1,\"orderStatus\":2,\"orderStatusStr\":\"待提车\","
                + "\"orderPropertiesMap\":{\"订单编号\":\"S3002\"}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekOrderDetailActivity detail = Robolectric.buildActivity(SeekOrderDetailActivity.class,
                ModuleLocator.getTradeModule().getSeekOrderDetailIntent(host, "S3002")).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        // The button is added only after the response is bound, so the test waits until a "追加订金"
        // button exists.
        Screens.until(() -> Screens.button(detail.findViewById(R.id.view_button), "追加订金") != null);
        Screens.button(detail.findViewById(R.id.view_button), "追加订金").performClick();
        // With no car details, the click must start no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
