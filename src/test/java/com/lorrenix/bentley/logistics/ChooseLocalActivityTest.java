/*
 * Tests the area picker, which lists areas level by level and returns the picked pair to a
 * web-bridge caller. The first test shows a province, then swaps the stub to a city list. Tapping
 * the province sends a second query with its id. Tapping the city then returns a result intent
 * whose callback script must name the callback and both the parent and current names. The second
 * test returns an empty list and checks that the first query carries status 1, that the list stays
 * empty, and that the screen stays open.
 */
package com.lorrenix.bentley.logistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.logistics.activity.ChooseLocalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseLocalActivityTest {
    private static final String PATH = "v1/location/queryLocationList.json";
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
    public void theAreaPickedGoesBackToThePage() throws Exception {
        backend.put(PATH, new Object[]{area(33, "浙江省")});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLocalActivity.class);
        // Attaches the callback name that the returned script must mention.
        WebBridgeHelper.putCallbackExtras(intent, "onArea");
        ChooseLocalActivity activity = Robolectric.buildActivity(ChooseLocalActivity.class, intent).setup().get();
        // Waits until row 0 is bound, not just counted, so it can be clicked.
        Screens.until(() -> ((RecyclerView) activity.findViewById(com.lorrenix.bentley.R.id.recycler_main)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = activity.findViewById(com.lorrenix.bentley.R.id.recycler_main);

        // The stub is replaced before the click, so the request triggered by tapping the province
        // receives the city list.
        backend.put(PATH, new Object[]{area(3301, "杭州市")});
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // More than one request plus the city text means the child level replaced the province
        // row. The second request must carry the tapped id 33.
        Screens.until(() -> backend.requests(PATH).size() > 1 && Screens.shows(list, "杭州市"));
        assertTrue(backend.requests(PATH).get(1).contains("\"locationId\":33"));
        // Tapping the city row ends the pick. The result code and intent are then read from the
        // shadow.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        assertTrue(script.contains("onArea") && script.contains("\"parentName\":\"浙江省\"") && script.contains("\"currentName\":\"杭州市\""));
    }

    @Test
    public void noAreasShowsTheEmptyPage() throws Exception {
        backend.put(PATH, new Object[0]);
        // Built without extras, unlike the first test, so no callback is attached.
        ChooseLocalActivity activity = Robolectric.buildActivity(ChooseLocalActivity.class).setup().get();
        Screens.await(backend, PATH);
        // An empty reply gives no row to wait for, so a fixed pause lets the response be handled
        // before asserting.
        Screens.settle(500);
        assertTrue(backend.requests(PATH).get(0).contains("\"status\":1"));
        assertEquals(0, ((RecyclerView) activity.findViewById(com.lorrenix.bentley.R.id.recycler_main)).getAdapter().getItemCount());
        assertTrue(!activity.isFinishing());
    }

    /**
     * One list entry keyed by currentId and currentName. put receives arrays of these as the
     * reply.
     */
    private static java.util.Map<String, Object> area(int id, String name) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        map.put("currentId", id);
        map.put("currentName", name);
        return map;
    }
}
