/*
 * Tests the logistics home screen with Robolectric native graphics. It stubs the home endpoint
 * with two ticker lines and one recommended route, then waits for the route list and passes the
 * screen to Screens.save. It checks that the ticker lays out a single child and that the route
 * list starts in the upper half of the window. Finally it taps the second function entry and
 * expects the waybill list screen to be started.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.LogisticsHomeActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsOrderActivity;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LogisticsHomeActivityTest {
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
     * Forces a 1080x1920 measure and layout pass, so the list creates its view holders. Without
     * one, findViewHolderForAdapterPosition can return null and the click would throw.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theHomeShowsRoutesAndItsMenuOpensMyWaybills() throws Exception {
        // Two ticker lines and one route, with an empty banner list.
        backend.put("v1/homePage/home.json", "{\"servicePhone\":\"4008001234\",\"bannerList\":[],\"newOrderList\":[\"张先生 杭州-成都 2台\",\"李女士 上海-武汉 1台\"],"
                + "\"recommendRouteList\":[{\"startLocationId\":1201,\"startCityName\":\"杭州\",\"arriveLocationId\":2301,\"arriveCityName\":\"成都\",\"priceStr\":\"￥1850起\"}]}");
        LogisticsHomeActivity activity = Robolectric.buildActivity(LogisticsHomeActivity.class).setup().get();
        // The home data arrives asynchronously, so the test waits on the route adapter count.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.recycler_recommend)).getAdapter().getItemCount() == 1);

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_recommend)).getAdapter().getItemCount());
        Screens.save(activity, "logistics_home");
        // the new-order ticker shows one line at a time, so the routes stay on the screen
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_message)).getChildCount());
        // The route list's top must lie above half the decor view's height.
        assertTrue(activity.findViewById(R.id.recycler_recommend).getTop() < activity.getWindow().getDecorView().getHeight() / 2);
        // Position 1 is the second function entry. item lays the list out before returning the
        // row.
        item(activity.findViewById(R.id.recycler_function), 1).performClick();
        Intent next = Screens.waitForNext(activity, 1000);
        assertEquals(LogisticsOrderActivity.class.getName(), next.getComponent().getClassName());
    }
}
