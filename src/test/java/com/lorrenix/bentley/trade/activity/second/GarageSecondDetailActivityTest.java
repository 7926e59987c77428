/*
 * Checks that the garage order detail screen shows its error view when the detail endpoint fails,
 * and shows the order once the stub holds a valid order and the activity is paused and resumed.
 * The resume makes the screen request the detail a second time. The local await helper counts
 * those requests before the status and model texts are checked.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Application;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GarageSecondDetailActivityTest {

    /**
     * Every request and stub in this class uses this one detail path.
     */
    private static final String DETAIL = "v2/secureTrans/orderDetail.json";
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

    /**
     * Polls up to 100 rounds of 50 ms (about 5 s) until at least count detail requests are
     * recorded, idling the main looper each round so callbacks run. The i < 4 term forces at least
     * four rounds (about 200 ms) even when the count is already met, giving the reply time to be
     * handled after the request is seen.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && (backend.requests(DETAIL).size() < count || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void garageOrderShowsTheServersErrorThenTheOrderOnReload() throws Exception {
        // The endpoint answers with an error code and message instead of data.
        backend.putError(DETAIL, "500", "订单不存在");
        ActivityController<GarageSecondDetailActivity> controller = Robolectric.buildActivity(GarageSecondDetailActivity.class,
                GarageSecondDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "T9001")).setup();
        await(1);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.error_view).getVisibility());
        // The request carries the order number passed in the intent.
        assertTrue(backend.requests(DETAIL).get(0).contains("\"orderNo\":\"T9001\""));

        backend.put(DETAIL, "{\"bizType\":6,\"orderStatus\":1,\"orderStatusStr\":\"待支付订金\",\"carInfo\":{\"modelName\":\"雅阁 1.5T\"},"
                + "\"sellPrice\":\"16.00\",\"buyNum\":1,\"orderPropertiesMap\":{}}");
        // Pause then resume makes the screen fetch again; await(2) waits for that second request.
        controller.pause().resume();
        await(2);
        assertEquals("待支付订金", ((TextView) controller.get().findViewById(R.id.tv_status)).getText().toString());
        assertEquals("雅阁 1.5T", ((TextView) controller.get().findViewById(R.id.tv_modelName)).getText().toString());
        Screens.save(controller.get(), "trade_garage_detail");
    }
}
