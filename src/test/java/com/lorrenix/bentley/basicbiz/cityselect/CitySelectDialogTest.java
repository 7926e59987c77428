/*
 * Drives the logistics screen under Robolectric against a BackendStub, opening its city dialog
 * through pick, which clicks a row and waits until the dialog's progress view is no longer
 * visible. The first test starts with an empty city list and expects the error view. It then stubs
 * a province tree, presses reload on the same dialog, and checks both the start row's text and the
 * body of the distance request. The second test writes a cut-off JSON file into app storage before
 * the activity is built and expects the error view again.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.LogisticsServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendStub;

/**
 * The logistics screen's city rows open the province, city and district dialog. With no city
 * list from the server and none saved, it shows its error; after a reload with the server's list
 * the cities picked are the route the freight is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CitySelectDialogTest {

    /**
     * CITIES is stubbed again in the middle of the first test, so the reload gets a different body
     * than the first load did.
     */
    private static final String CITIES = "v1/location/getCityList.json";
    private static final String DISTANCE = "v2/transport/queryDistance.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put("v1/transport/queryTransportType.json", 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the latest dialog only after its progress view stops being visible, so callers see
     * the loaded or error state and never the spinner; this needs the clicked row to open a dialog
     * that has a progress_view.
     */
    private static Dialog pick(LogisticsServiceActivity activity, int row) throws Exception {
        activity.findViewById(row).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.progress_view).getVisibility() != View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCitiesPickedAreTheRouteAskedFor() throws Exception {
        // An empty result with no saved file behind it makes the first open show the error view.
        backend.put(CITIES, "{\"result\":[]}");
        LogisticsServiceActivity activity = Robolectric.buildActivity(LogisticsServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogisticsServiceActivity.class)).setup().get();
        // Gives the activity's start-up work time to run before the row is clicked.
        Screens.settle(300);

        Dialog dialog = pick(activity, R.id.tv_start_city);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_view).getVisibility());

        // A two-province tree: the first province has one city with one district, and the second
        // has no children; the assertion below shows the default choice as the first entry at each
        // level, joined with no separator.
        backend.put(CITIES, "{\"result\":[{\"currentId\":12,\"currentName\":\"浙江\",\"childItems\":[{\"currentId\":1201,\"currentName\":\"杭州\","
                + "\"childItems\":[{\"currentId\":120101,\"currentName\":\"西湖区\"}]}]},{\"currentId\":23,\"currentName\":\"四川\"}]}");
        // Reload asks for the city list again, now answered with the tree; waiting on the same
        // dialog reference checks that it reloads in place.
        dialog.findViewById(R.id.reload).performClick();
        Screens.until(() -> dialog.findViewById(R.id.progress_view).getVisibility() != View.VISIBLE);
        Screens.save(activity, "city_select_dialog");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("浙江杭州西湖区", ((TextView) activity.findViewById(R.id.tv_start_city)).getText().toString());

        // Pressing sure without moving any wheel takes the first entries again, so the destination
        // city id in the body matches the start's 1201.
        pick(activity, R.id.tv_end_city).findViewById(R.id.btn_sure).performClick();
        Screens.await(backend, DISTANCE);
        // Only the first distance request is read; the whole body is the assertion message, so a
        // failure prints it.
        String sent = backend.requests(DISTANCE).get(0);
        assertTrue(sent, sent.contains("\"startCityId\":1201") && sent.contains("\"startCountyId\":120101") && sent.contains("\"destinationCityId\":1201"));
    }

    @Test
    public void aBrokenSavedCityListShowsTheError() throws Exception {
        backend.put(CITIES, "{\"result\":[]}");
        // Written before the activity is built: a JSON array cut off mid-string, so the saved list
        // can't be parsed while the server also returns an empty result.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("logistic_city.txt", Context.MODE_PRIVATE)) {
            out.write("[{\"currentId\":12,\"currentName\":\"浙江".getBytes(StandardCharsets.UTF_8));
        }
        LogisticsServiceActivity activity = Robolectric.buildActivity(LogisticsServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogisticsServiceActivity.class)).setup().get();
        Screens.settle(300);

        // Both sources give nothing usable, so the dialog has to show the error view rather than
        // an empty list.
        assertEquals(View.VISIBLE, pick(activity, R.id.tv_start_city).findViewById(R.id.error_view).getVisibility());
    }
}
