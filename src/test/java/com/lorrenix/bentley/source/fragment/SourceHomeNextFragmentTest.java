/*
 * Robolectric tests of the home tab inside MainActivity, run against BackendStub, a backend whose
 * responses are set per path with put and whose received request bodies are read back with
 * requests. Each test registers responses for the car-source info, good-car, aggregation and
 * goods-list paths before it builds MainActivity, because the tab sends these requests while the
 * screen starts. The tests then poll with Screens helpers until rows or requests appear, tap rows
 * and filter entries, scroll or pull the list, and assert on the bodies sent to the goods path or
 * on the next started activity. setUp and tearDown pair the stub's start and stop and the session
 * user's set and clear.
 */
package com.lorrenix.bentley.source.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.BentleyApp;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivityTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourceHomeNextFragmentTest {

    /**
     * Path of the goods list; most tests count its requests to measure paging, or read its latest
     * body to check which filters were sent.
     */
    private static final String GOODS = "weChat/carList";

    /**
     * A new stub for each test, started in setUp and stopped in tearDown, so responses and request
     * logs never carry over between tests.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // the list's pull-down header and pull-up footer, which the app sets up when BentleyApp loads
        Class.forName(BentleyApp.class.getName());
        // The user has a session id and a mobile number; the visitor test later sets mSessionId to
        // null on this same object, and the screen then treats the user as logged out.
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mMobile = "13900000000";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void theHomeTabListsTheGoodsAndATapOpensTheGoodsDetail() throws Exception {
        // Every path the tab asks for on start is answered before MainActivity is built, and the
        // goods response holds two records on a single page.
        backend.put("v1/index/getCarSourceInfo.json", "{\"superVip\":false}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put("weChat/carAggregation", "[]");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":["
                + "{\"goodsId\":777,\"goodsName\":\"奔驰GLE 350\",\"outerColorName\":\"白\",\"innerColorName\":\"黑\",\"guidePrice\":\"712000\",\"sellPriceStr\":\"65.5万\",\"adjustValue\":2,\"adjustValueStr\":\"6.5万\"},"
                + "{\"goodsId\":778,\"goodsName\":\"宝马X5 40i\",\"outerColorName\":\"黑\",\"innerColorName\":\"棕\",\"sellPriceStr\":\"70万\",\"warehouseName\":\"上海仓\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows arrive only after the asynchronous goods response, so the test polls until a row
        // containing the text exists; row returns null until then.
        Screens.until(() -> ListSkuActivityTest.row(activity.findViewById(R.id.recycler_main), "奔驰GLE") != null);

        assertTrue(backend.requests(GOODS).size() > 0);
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        View row = ListSkuActivityTest.row(list, "奔驰GLE");
        assertNotNull(row);
        assertNotNull(ListSkuActivityTest.row(list, "宝马X5"));
        list.requestLayout();
        Screens.save(activity, "source_home");
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent detail = Screens.waitForNext(activity, 1000);
        assertEquals(DetailSkuNextActivity.class.getName(), detail.getComponent().getClassName());
        // The expected goods_id is 777, the goodsId of the first record in the goods response.
        assertEquals(777L, detail.getLongExtra("goods_id", 0));
    }

    @Test
    public void aFirstVisitWithoutFollowedBrandsAsksForThemOnce() throws Exception {
        // hasAttenBrand false makes the first MainActivity start BrandSettingActivity on its own.
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":false}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent prompt = Screens.waitForNext(first, 2000);
        assertEquals(BrandSettingActivity.class.getName(), prompt.getComponent().getClassName());

        // A second MainActivity built in the same test gets the same response, yet nothing is
        // started within the settle time, which shows that the prompt appears only once rather
        // than on every visit.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(1500);
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void theProvinceFilterNarrowsTheGoodsAndAllWidensThemAgain() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        // The aggregation response offers one province, id 33, under filterType 3.
        backend.put("weChat/carAggregation", "{\"filterType\":3,\"filterValues\":[{\"id\":33,\"name\":\"浙江\",\"num\":5}]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(2000);
        ViewGroup bar = activity.findViewById(R.id.view_brand_setting);
        // The test relies on the fourth child (index 3) of the filter bar being the province
        // entry; if the children of the bar are reordered, this tap hits a different filter.
        bar.getChildAt(3).performClick();
        RecyclerView options = ((FilterView) activity.findViewById(R.id.brand_filter_view)).getContentView();
        // The options show on the first open, in the screen's own layout.
        Screens.until(() -> options.getHeight() > 0);
        // The first aggregation request asks for aggFieldType 3, which matches the filterType of
        // the canned response.
        assertTrue(backend.requests("weChat/carAggregation").get(0).contains("\"aggFieldType\":3"));
        ListSkuActivityTest.row(options, "");
        Screens.settle(300);
        ListSkuActivityTest.row(options, "浙江").performClick();
        // Waits until the latest goods request carries provinceId 33, the id of the option picked
        // just before.
        Screens.until(() -> backend.requests(GOODS).get(backend.requests(GOODS).size() - 1).contains("\"provinceId\":33"));
        List<String> sent = backend.requests(GOODS);
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("\"provinceId\":33"));

        // The same entry is opened again; the list now has an all option, and picking it must send
        // a goods request with no provinceId key at all.
        bar.getChildAt(3).performClick();
        Screens.until(() -> ListSkuActivityTest.row(options, "全部") != null);
        ListSkuActivityTest.row(options, "");
        Screens.settle(300);
        options.requestLayout();
        Screens.save(activity, "source_home_province_options");
        ListSkuActivityTest.row(options, "全部").performClick();
        Screens.until(() -> !backend.requests(GOODS).get(backend.requests(GOODS).size() - 1).contains("provinceId"));
        sent = backend.requests(GOODS);
        assertTrue(sent.get(sent.size() - 1), !sent.get(sent.size() - 1).contains("provinceId"));
    }

    @Test
    public void aPickedProvinceNamesItselfOnThePinnedFilterBar() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put("weChat/carAggregation", "{\"filterType\":3,\"filterValues\":[{\"id\":33,\"name\":\"浙江\",\"num\":5}]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(2000);
        // The pinned bar is the first child of the parent of brand_filter_view, a separate copy of
        // the filter row; its fourth child is tapped, as in the previous test.
        ViewGroup pinned = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.brand_filter_view).getParent()).getChildAt(0);
        pinned.getChildAt(3).performClick();
        RecyclerView options = ((FilterView) activity.findViewById(R.id.brand_filter_view)).getContentView();
        Screens.until(() -> ListSkuActivityTest.row(options, "浙江") != null);
        ListSkuActivityTest.row(options, "浙江").performClick();
        // After the pick, the first child TextView of the pinned province entry shows the province
        // name in place of its label.
        Screens.until(() -> "浙江".contentEquals(((TextView) ((ViewGroup) pinned.getChildAt(3)).getChildAt(0)).getText()));
    }

    @Test
    public void scrollingNearTheEndAsksForTheNextPageOnce() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        // Builds 30 records with goodsId 800 to 829 and names ending in 0 to 29; pages is 9, so
        // the list still has pages to load.
        StringBuilder records = new StringBuilder("{\"goodsId\":800,\"goodsName\":\"奥迪A6L 0\"}");
        for (int i = 1; i < 30; i++) {
            records.append(",{\"goodsId\":").append(800 + i).append(",\"goodsName\":\"奥迪A6L ").append(i).append("\"}");
        }
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":9,\"records\":[" + records + "]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        waitForRows(list, "奥迪A6L 0");
        // Each pass scrolls far past the end and then one pixel back, reaching the end three times
        // in a row.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 100000);
            list.scrollBy(0, -1);
        }
        Screens.settle(1000);
        // Two requests are the first page plus one next page, so three approaches to the end
        // during a single load ask only once.
        assertEquals(2, backend.requests(GOODS).size());
    }

    @Test
    public void aVisitorsListStopsAtThePageSizeAndADealersGoesOn() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        // One record on the first of 9 pages, so every pull-up has a further page to ask for.
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":9,\"records\":[{\"goodsId\":779,\"goodsName\":\"宝马530Li\"}]}}");
        // A logged-in user sends one request for the first page and one for each pull; with a page
        // size of 3 the helper returns 4.
        assertEquals(SessionHelper.pageSize + 1, pagesAfterPullingUp(SessionHelper.pageSize));

        // With no session id, the last pull shows the login footer instead of sending a request,
        // so the count is one lower than for the logged-in user.
        SessionHolder.getUser().mSessionId = null;
        assertEquals(SessionHelper.pageSize, pagesAfterPullingUp(SessionHelper.pageSize));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopActivityCarsShowAboveTheFilterRowAndStayOnAReload() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        // One top-activity car comes from the good-car path, separate from the goods list.
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[{\"carId\":61,\"actName\":\"奔驰S450 限时特价\",\"sellPrice\":\"98万\"}]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[{\"goodsId\":780,\"goodsName\":\"奥迪A6L\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        waitForRows(list, "奔驰S450", "奥迪A6L");

        View top = ListSkuActivityTest.row(list, "奔驰S450");
        View filter = list.findViewById(R.id.view_brand_setting);
        // Checks the vertical order in the list: the top car ends at or above the filter row, and
        // the filter row ends at or above the first goods row.
        assertTrue(top.getBottom() <= filter.getTop() && filter.getBottom() <= ListSkuActivityTest.row(list, "奥迪A6L").getTop());
        Screens.save(activity, "source_home_top_cars");

        ((SmartRefreshLayout) activity.findViewById(R.id.smartRefresh)).autoRefresh();
        Screens.until(() -> backend.requests(GOODS).size() >= 2);
        waitForRows(list, "奥迪A6L");
        assertEquals(2, backend.requests(GOODS).size());
        assertNotNull(ListSkuActivityTest.row(list, "奔驰S450"));
    }

    /** Opens the home tab and pulls the goods list up the given times; the pages it asked for. */
    private int pagesAfterPullingUp(int times) throws Exception {
        // The stub keeps every request for the whole test, and this helper runs twice in one test,
        // so the count taken before it is subtracted to get only this call's requests.
        int before = backend.requests(GOODS).size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        waitForRows(list, "宝马530Li");
        SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefresh);
        for (int i = 0; i < times; i++) {
            // autoLoadMore is retried until it accepts a pull, then the item count is polled until
            // it changes; both waits stop after 100 settles, so a pull that never lands ends the
            // loop instead of hanging.
            int rows = list.getAdapter().getItemCount();
            // the pull is taken once the last one has settled
            for (int j = 0; j < 100 && !refresh.autoLoadMore(); j++) {
                Screens.settle(50);
            }
            // a page of goods, or the footer that asks a visitor to log in
            for (int j = 0; j < 100 && list.getAdapter().getItemCount() == rows; j++) {
                Screens.settle(50);
            }
        }
        // This counts the first-page request made when the screen opened, as well as one request
        // for each pull that loaded a page.
        return backend.requests(GOODS).size() - before;
    }

    /**
     * Waits for each text in turn, so this returns only once all the given rows are shown.
     */
    private static void waitForRows(RecyclerView list, String... texts) throws Exception {
        for (String text : texts) {
            Screens.until(() -> ListSkuActivityTest.row(list, text) != null);
        }
    }
}
