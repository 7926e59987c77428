/*
 * Tests the on-road tracking list for one car. Two stops are stubbed and the screen is opened for
 * car 51. The test checks that the query sends that id as carId and that both stops reach the
 * adapter. It also checks that the first row shows the first entry's city and its remark text.
 */
package com.lorrenix.bentley.logistics;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.LogisticsQueryActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogisticsQueryActivityTest {
    private static final String PATH = "v1/car/queryOnroadList.json";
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
    public void theCarsStopsOnTheWayAreListed() throws Exception {
        // Two entries, with the later arrival listed first. Row 0 is expected to show the first
        // entry.
        backend.put(PATH, JsonParser.parseString("[{\"arriveDatetime\":\"2026-12-14 08:00\",\"arriveInfo\":\"已到达\",\"arriveCityName\":\"南京\"},"
                + "{\"arriveDatetime\":\"2026-12-13 18:00\",\"arriveInfo\":\"已发车\",\"arriveCityName\":\"杭州\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsQueryActivity.class).putExtra("transport_car_id", 51L);
        LogisticsQueryActivity activity = Robolectric.buildActivity(LogisticsQueryActivity.class, intent).setup().get();
        // Waits for row 0 to be bound so its text views can be read.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(0) != null);

        // The intent extra is transport_car_id, but the request key is carId.
        assertTrue(backend.requests(PATH).get(0).contains("\"carId\":51"));
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        android.view.View first = list.findViewHolderForAdapterPosition(0).itemView;
        // In this row, item_info holds arriveCityName and item_city holds arriveInfo with a
        // prefix.
        assertEquals("南京", ((TextView) first.findViewById(R.id.item_info)).getText().toString());
        assertEquals("备注:已到达", ((TextView) first.findViewById(R.id.item_city)).getText().toString());
    }
}
