/*
 * Checks that the series data screen, opened for series id 7, asks for series data with that id
 * and shows the returned name and price range, with the range reformatted by a space before its
 * unit. It also checks that a sales request is sent for the same series with no province field.
 * Each test gets a fresh BackendStub from setUp, which tearDown stops. The application context is
 * registered first so the screen can reach it.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailSeriesDataActivityTest {

    /**
     * Paths the stub answers on. requests(...) with the same string gives back the bodies the
     * screen sent there, in order.
     */
    private static final String DATA = "landrover/v1/quote/getSeriesData.json";
    private static final String SALES = "landrover/v1/quote/getSeriesSales.json";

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
    public void seriesDataShowsThePriceRangeAndLoadsTheCountrySales() throws Exception {
        // The stub sends the range as "60-80万" with no space, but the screen must show "60-80 万",
        // so the assertions check the formatting and not a plain copy.
        backend.put(DATA, "{\"seriesName\":\"X5\",\"priceRange\":\"60-80万\",\"seriesCount\":12,\"seriesVolume\":0,"
                + "\"seriesCountList\":[{\"time\":\"2026-12-01\",\"count\":4}]}");
        Activity activity = Robolectric.buildActivity(DetailSeriesDataActivity.class,
                DetailSeriesDataActivity.newIntent(RuntimeEnvironment.getApplication(), 7L)).setup().get();
        // Both results arrive asynchronously, so the wait polls for the sales request and the
        // formatted text together; asserting right after setup could find an empty request list or
        // an unfilled view.
        Screens.until(() -> !backend.requests(SALES).isEmpty() && "60-80 万".equals(((TextView) activity.findViewById(R.id.tv_data1)).getText().toString()));

        assertTrue(backend.requests(DATA).get(0).contains("\"seriesId\":7"));
        assertEquals("X5", ((TextView) activity.findViewById(R.id.tv_data_name)).getText().toString());
        assertEquals("60-80 万", ((TextView) activity.findViewById(R.id.tv_data1)).getText().toString());
        String sales = backend.requests(SALES).get(0);
        // The sales body doubles as the failure message so a mismatch prints what was sent; a
        // missing provinceId marks a query that is not narrowed to a province.
        assertTrue(sales, sales.contains("\"seriesId\":7") && !sales.contains("provinceId"));
    }
}
