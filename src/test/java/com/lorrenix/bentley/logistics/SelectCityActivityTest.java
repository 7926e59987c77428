/*
 * Tests the city picker, opened with type code 2 and a web-bridge callback. The stub returns no
 * history, one hot city under its province, and one province in the full list. The test waits for
 * the hot grid nested in row 1 of the main list and checks that the query sent typeCode 2. It then
 * taps the hot city's name and reads the result script. The script must name the callback, the
 * city and its parent province.
 */
package com.lorrenix.bentley.logistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.logistics.activity.SelectCityActivity;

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
public class SelectCityActivityTest {
    private static final String PATH = "v1/location/queryHistoryHotList.json";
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
    public void aHotCityGoesBackToThePage() throws Exception {
        // The hot entry's fatherName is expected to reach the script as parentName.
        backend.put(PATH, JsonParser.parseString("{\"hisLocationList\":[],"
                + "\"hotLocationList\":[{\"currentId\":3301,\"currentName\":\"杭州市\",\"fatherId\":33,\"fatherName\":\"浙江省\"}],"
                + "\"locationList\":[{\"currentId\":33,\"currentName\":\"浙江省\",\"initial\":\"Z\"}]}"));
        // The type code passed here is what the query sends as typeCode.
        Intent intent = SelectCityActivity.createIntent(RuntimeEnvironment.getApplication(), 2);
        WebBridgeHelper.putCallbackExtras(intent, "onCity");
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        // The hot cities are a RecyclerView inside row 1 of the main list. The wait needs the
        // outer row and the inner first cell both bound.
        Screens.until(() -> ((RecyclerView) ((RecyclerView) activity.findViewById(com.lorrenix.bentley.R.id.recycler_main)).findViewHolderForAdapterPosition(1).itemView.findViewById(com.lorrenix.bentley.R.id.recycler_recommend)).findViewHolderForAdapterPosition(0) != null);
        assertTrue(backend.requests(PATH).get(0).contains("\"typeCode\":2"));

        RecyclerView list = activity.findViewById(com.lorrenix.bentley.R.id.recycler_main);
        RecyclerView hot = list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.lorrenix.bentley.R.id.recycler_recommend);
        // The tap goes to the tv_name view inside the first hot cell.
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(com.lorrenix.bentley.R.id.tv_name).performClick();

        // Picking finishes with RESULT_OK. WebBridgeHelper reads the callback code back from the
        // result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        assertTrue(script.contains("onCity") && script.contains("杭州市") && script.contains("\"parentName\":\"浙江省\""));
    }
}
