/*
 * Opens the V2 garage order detail through the trade module's entry point, starting it from a
 * blank host activity and building the screen from the intent that host was asked to start. Once
 * the detail has loaded, the test checks that the pickup-confirm button in the bottom bar has a
 * height and ends no lower than 470 pixels in the window. It then confirms pickup through the
 * alert dialog. The confirm request must carry the order number, and the detail must be fetched
 * exactly once more.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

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

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GarageSecondDetailV2ActivityTest {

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
    public void theBuyerConfirmsPickupOfAGarageCarOrder() throws Exception {
        backend.put("v2/secureTrans/orderDetail.json", "{\"orderNo\":\"G4001\",\"type\":1,\"orderStatus\":2,\"orderStatusStr\":\"待提车\","
                + "\"sellPrice\":\"32.5\",\"buyNum\":1,\"carInfo\":{\"modelName\":\"奔驰C260L\"}}");
        // A plain activity serves as the context the module starts from; its next started intent
        // is then captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openGarageSecondDetailV2(host, "G4001");
        GarageSecondDetailV2Activity detail = Robolectric.buildActivity(GarageSecondDetailV2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/secureTrans/orderDetail.json");
        // A button with this label in the bottom bar shows the bar has been built from the loaded
        // order.
        Screens.until(() -> Screens.button(detail.findViewById(R.id.cbv_bottom_btn), "催寄手续") != null);
        ViewGroup bar = detail.findViewById(R.id.cbv_bottom_btn);
        View take = Screens.button(bar, "确认提车");
        // getLocationInWindow fills at[0] with x and at[1] with y.
        int[] at = new int[2];
        take.getLocationInWindow(at);
        Screens.save(detail, "trade_garage_detail_v2");
        // The button's top plus its height must be at most 470. For example, a top of 400 with a
        // height of 60 ends at 460 and passes. The message prints both values on failure.
        assertTrue(at[1] + "+" + take.getHeight(), take.getHeight() > 0 && at[1] + take.getHeight() <= 470);

        // Stubbed before the tap so the confirm request gets an answer.
        backend.put("v1/secureTrans/confirmTakeSeckillCar.json", "true");
        take.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, "v1/secureTrans/confirmTakeSeckillCar.json");
        // The reload after confirming is the second detail request.
        Screens.until(() -> backend.requests("v2/secureTrans/orderDetail.json").size() >= 2);
        assertTrue(backend.requests("v1/secureTrans/confirmTakeSeckillCar.json").get(0).contains("\"orderNo\":\"G4001\""));
        // Exactly two: the first load plus one reload, with no extra fetches.
        assertEquals(2, backend.requests("v2/secureTrans/orderDetail.json").size());
    }
}
