/*
 * Exercises SourceCityActivity on its own and as it is launched from the source publish screen.
 * The clickRow helper finds the first view showing a text, climbs its parents until one has a
 * click listener, clicks it and settles; the tests use it to pick a province, go back, pick again
 * and pick a city. The second test hands the picker's result to the publish screen by hand, fills
 * the remaining fields, and reads the province and city ids from the save request.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.source.SourcePublishActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import backend.BackendStub;

/**
 * The publish screen's city row opens the province-then-city picker over the shipped area data;
 * back from the cities returns to the provinces, and the city picked is what the source is
 * published from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceCityActivityTest {

    /**
     * Stubbed with an empty object so the publish gets a reply; only the request body is checked.
     */
    private static final String SAVE = "v5/car/save.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put("v1/car/getAreaShowRule.json", 3);
        backend.put(SAVE, "{}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The loop has no stop at the root, so the text must sit inside a clickable ancestor;
     * found.get(0) throws if no view shows the text.
     */
    private static void clickRow(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.settle(100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleNamesWhatIsPicked() throws Exception {
        SourceCityActivity cities = Robolectric.buildActivity(SourceCityActivity.class).setup().get();
        // Waits until the province step's title is visible before the capture is taken.
        Screens.until(() -> Screens.shows(cities.getWindow().getDecorView(), "选择省份"));
        Screens.save(cities, "source_city_provinces");
        // Picking a province switches the same activity to its city step, which changes the title.
        clickRow(cities, "山西");
        assertTrue(Screens.shows(cities.getWindow().getDecorView(), "选择城市"));
        Screens.save(cities, "source_city_cities");
    }

    @Test
    public void theCityPickedOnThePublishScreenIsSent() throws Exception {
        Activity publish = SourcePublishActivityTest.open();

        publish.findViewById(R.id.city_layout).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        // The intent that the publish screen started is replayed into a built picker, so its
        // extras reach it.
        SourceCityActivity cities = Robolectric.buildActivity(SourceCityActivity.class, pick).setup().get();
        Screens.settle(400);
        clickRow(cities, "河北");
        // Back from the city step of 河北 must return to the provinces rather than finish the
        // picker.
        cities.onBackPressed();
        Screens.settle(100);
        assertTrue(!cities.isFinishing());
        clickRow(cities, "山西");
        Screens.save(cities, "source_city");
        // Picking a city finishes the picker; its result is then delivered to the publish screen
        // through receiveResult.
        clickRow(cities, "太原");
        assertTrue(cities.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The publish row shows the province and the city separated by one space.
        assertEquals("山西 太原", ((TextView) publish.findViewById(R.id.tv_city)).getText().toString());

        ((TextView) publish.findViewById(R.id.tv_valid_date)).setText("7");
        // The valid date, the direct option and the adjustment are filled before publish, so the
        // test can reach the save request.
        publish.findViewById(R.id.aw_direct_rb).performClick();
        ((EditText) publish.findViewById(R.id.edit_adjustVal)).setText("65.5");
        publish.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, SAVE);
        String sent = backend.requests(SAVE).get(0);
        // The body carries the ids 4 and 401 for the province and city picked above.
        assertTrue(sent, sent.contains("\"provinceId\":4") && sent.contains("\"cityId\":401"));
    }
}
