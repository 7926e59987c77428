/*
 * Takes the series chooser from a stubbed list of two series through to a returned selection. The
 * activity is launched with a cap of two and an empty earlier selection. It fetches the list from
 * the backend and builds one row per series inside a LinearLayout. The test clicks one row,
 * confirms from the title bar, and reads the chosen series back from the activity result.
 */
package com.lorrenix.bentley.dms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.customer.SeriesChooseActivity;
import com.lorrenix.bentley.entry.domain.SeriesInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeriesChooseTest {

    /**
     * A new stub is started before each test and stopped after it, so the list route set here does
     * not leak into other tests.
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
    public void anIntendedSeriesIsChosenAndReturned() throws Exception {
        backend.put("v1/dms/series/list.json", "[{\"brandId\":1,\"seriesId\":11,\"seriesName\":\"途观\"},{\"brandId\":1,\"seriesId\":12,\"seriesName\":\"帕萨特\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesChooseActivity.class);
        intent.putExtra("max_series", 2);
        intent.putParcelableArrayListExtra("selected_series", new ArrayList<>());
        SeriesChooseActivity activity = Robolectric.buildActivity(SeriesChooseActivity.class, intent).setup().get();
        // The rows are added only after the asynchronous list call returns, so the test waits for
        // both rows before touching them.
        Screens.until(() -> ((LinearLayout) activity.findViewById(R.id.layout_series)).getChildCount() == 2);
        LinearLayout rows = activity.findViewById(R.id.layout_series);
        assertEquals(2, rows.getChildCount());
        // Index 1 is the second entry, seriesId 12. Only that row is clicked, so exactly one
        // series must come back.
        rows.getChildAt(1).performClick();

        activity.findViewById(R.id.right_txt).performClick();
        // Confirming sets RESULT_OK and puts the selection back under the same "selected_series"
        // key it was passed in with.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<SeriesInfo> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selected_series");
        assertEquals(1, chosen.size());
        assertEquals("帕萨特", chosen.get(0).seriesName);
    }
}
