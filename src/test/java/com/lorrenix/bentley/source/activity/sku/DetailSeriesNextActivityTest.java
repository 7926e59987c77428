/*
 * Checks paging on the series goods list. The first page served by the stub is shown. The test
 * then serves a second page and calls loadResults(false) itself; that page must be added below the
 * first, not replace it. The second request must carry "pageNo":1. Rows are found with
 * ListSkuActivityTest.row, which lays the list out before it searches.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
public class DetailSeriesNextActivityTest {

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
    public void theNextPageOfGoodsIsAddedBelowTheFirst() throws Exception {
        // The first answer reports page 1 of 2, so the list has a further page to fetch.
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":2,\"records\":[{\"goodsId\":501,\"goodsName\":\"宝马530Li 豪华套装\"}]}}");
        DetailSeriesNextActivity activity = Robolectric.buildActivity(DetailSeriesNextActivity.class,
                DetailSeriesNextActivity.newIntent(RuntimeEnvironment.getApplication(), 27L, "宝马5系")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        Screens.until(() -> ListSkuActivityTest.row(list, "530Li") != null);

        // The stub answer is swapped before loadResults runs so the next request gets the second
        // page's body.
        backend.put(GOODS, "{\"searchResult\":{\"current\":2,\"pages\":2,\"records\":[{\"goodsId\":502,\"goodsName\":\"宝马525Li 领先型\"}]}}");
        activity.loadResults(false);
        Screens.until(() -> ListSkuActivityTest.row(list, "525Li") != null);
        // The first page's row still being present shows the second page was appended, not
        // substituted.
        assertNotNull(ListSkuActivityTest.row(list, "530Li"));
        // Index 1 is the request made by loadResults; index 0 came from opening the screen. The
        // whole request list is the failure message.
        assertTrue(backend.requests(GOODS).toString(), backend.requests(GOODS).get(1).contains("\"pageNo\":1"));
    }
}
