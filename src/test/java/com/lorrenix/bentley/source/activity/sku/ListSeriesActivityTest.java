/*
 * Follows a brand's series list into the goods of one series. The series screen for brand 3 must
 * request its series with that brand id. A tap on the series row must start
 * DetailSeriesNextActivity. That screen, built from the started intent, must search goods with the
 * series name as keyword. Since the stub serves a page with no records, the goods list must show
 * the "暂无车辆" row.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
public class ListSeriesActivityTest {

    private static final String GOODS = "weChat/carList";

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
    public void aBrandsSeriesOpenTheGoodsOfThatSeries() throws Exception {
        // One series is served, so its row is the only one that can match.
        backend.put("weChat/seriesList", "[{\"seriesId\":27,\"seriesName\":\"宝马5系\",\"factoryName\":\"华晨宝马\"}]");
        // Page 1 of 1 with no records, which is what produces the empty row checked at the end.
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        Activity series = Robolectric.buildActivity(ListSeriesActivity.class,
                ListSeriesActivity.newIntent(RuntimeEnvironment.getApplication(), 3L, "宝马")).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(series.findViewById(R.id.list), "宝马5系") != null);
        assertTrue(backend.requests("weChat/seriesList").get(0).contains("\"brandId\":3"));
        ListSkuActivityTest.row(series.findViewById(R.id.list), "宝马5系").performClick();
        // The started intent is reused to build the next screen, so the extras the series screen
        // wrote are exactly what the goods screen reads.
        Intent next = Screens.waitForNext(series, 1000);
        assertEquals(DetailSeriesNextActivity.class.getName(), next.getComponent().getClassName());

        Activity goods = Robolectric.buildActivity(DetailSeriesNextActivity.class, next).setup().get();
        Screens.until(() -> !backend.requests(GOODS).isEmpty() && ListSkuActivityTest.row((RecyclerView) goods.findViewById(R.id.recycler_main), "暂无车辆") != null);
        String sent = backend.requests(GOODS).get(0);
        // The goods search uses the series name as its keyWord.
        assertTrue(sent, sent.contains("\"keyWord\":\"宝马5系\""));
        assertNotNull(ListSkuActivityTest.row((RecyclerView) goods.findViewById(R.id.recycler_main), "暂无车辆"));
    }
}
