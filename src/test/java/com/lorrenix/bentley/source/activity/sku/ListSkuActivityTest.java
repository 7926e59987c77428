/*
 * Tests the keyword search list: results and a tap into the detail, sorting, merchant tags after
 * scrolling, filters, and the series or model header with its subscribe button for a logged-in
 * dealer. It also holds the static row helper the other activity tests use to find a list row by
 * text. setUp serves an empty answer on the good-cars path so that request always gets a reply.
 * tearDown clears the session because two tests set a user.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ListSkuActivityTest {

    private static final String SEARCH = "ves3/search/search.json";
    private static final String GOOD_CARS = "landrover/v1/index/queryGoodCar.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put(GOOD_CARS, "{\"result\":[]}");
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /** The row of a laid-out list whose text contains the given words. */
    public static View row(RecyclerView list, String text) {
        // Measures and lays out the list at a fixed 1080 by 1920 before searching. A RecyclerView
        // creates its child views during layout, so rows bound since the last pass would otherwise
        // be missed. Only rows that fit in that height exist as children, so rows further down
        // return null until the list is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first matching child in child order is returned; null means no match yet, which the
        // until polls treat as not ready.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search of a view tree. A TextView, buttons included, matches when its text
     * contains the given string; a ViewGroup matches when any descendant does; any other view
     * never matches.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens ListSkuActivity with a "keyword" extra and waits for a row containing that keyword.
     * The stubbed results therefore need a title that contains the keyword, or the wait cannot
     * succeed.
     */
    private Activity search(String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSkuActivity.class).putExtra("keyword", keyword);
        Activity activity = Robolectric.buildActivity(ListSkuActivity.class, intent).setup().get();
        Screens.until(() -> row(activity.findViewById(R.id.recycler_sku), keyword) != null);
        return activity;
    }

    @Test
    public void keywordSearchListsTheCarsAndATapOpensTheDetail() throws Exception {
        backend.put(SEARCH, "{\"total\":1,\"searchResult\":[{\"skuId\":31,\"title\":\"宝马X5 2026款\",\"price\":\"60.5万\","
                + "\"standard\":\"中规\",\"searchResultHead\":[{\"showType\":0,\"valueName\":\"黑/红\"}]}]}");
        Activity activity = search("宝马");

        String sent = backend.requests(SEARCH).get(0);
        // The first search must carry the keyword and start at offset 0.
        assertTrue(sent, sent.contains("\"keyWord\":\"宝马\"") && sent.contains("\"start\":0"));
        View row = row(activity.findViewById(R.id.recycler_sku), "宝马X5");
        assertNotNull(row);
        Screens.save(activity, "source_sku_list");
        row.performClick();
        Intent next = Screens.waitForNext(activity, 1000);
        assertEquals(DetailSkuActivity.class.getName(), next.getComponent().getClassName());
        // The extras are checked only as text, so the sku id 31 must appear somewhere in them.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("31"));
    }

    @Test
    public void sortingAsksAgainWithTheChosenOrder() throws Exception {
        // Each sort option has a sortName listed in the picker and a sortAlias; after choosing
        // "价格从低到高", order_text must show its alias "价格最低".
        backend.put(SEARCH, "{\"total\":1,\"sortSelections\":[{\"sortId\":0,\"sortName\":\"默认排序\",\"sortAlias\":\"排序\"},{\"sortId\":1,\"sortName\":\"价格从低到高\",\"sortAlias\":\"价格最低\"}],"
                + "\"searchResult\":[{\"skuId\":32,\"title\":\"奥迪A4L\",\"searchResultHead\":[]}]}");
        Activity activity = search("奥迪");
        activity.findViewById(R.id.view_order).performClick();
        // The sort options are rendered in the FilterView's content list, not in the result list.
        RecyclerView sorts = ((FilterView) activity.findViewById(R.id.view_filter)).getContentView();
        row(sorts, "价格从低到高").performClick();
        // Only the last request is checked, since the first one was the initial search.
        Screens.until(() -> backend.requests(SEARCH).get(backend.requests(SEARCH).size() - 1).contains("\"sortType\":1") && "价格最低".equals(((TextView) activity.findViewById(R.id.order_text)).getText().toString()));
        List<String> sent = backend.requests(SEARCH);
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("\"sortType\":1"));
        assertEquals("价格最低", ((TextView) activity.findViewById(R.id.order_text)).getText().toString());
    }

    @Test
    public void aCarWithoutMerchantTagsShowsNoneOfTheCarsScrolledPast() throws Exception {
        // Builds 30 results with skuId 40 to 69. For i under 15 the title is A plus i and there is
        // one tag icon; otherwise the title is Q plus i and there is no corpTagIcons field. So i=0
        // gives skuId 40, "奥迪A0款", one icon, and i=29 gives skuId 69, "奥迪Q29款", none.
        StringBuilder cars = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            cars.append(i == 0 ? "" : ",").append("{\"skuId\":").append(40 + i).append(",\"title\":\"奥迪")
                    .append(i < 15 ? "A" + i + "款\",\"corpTagIcons\":[\"http://127.0.0.1/t1.png\"]," : "Q" + i + "款\",").append("\"searchResultHead\":[]}");
        }
        backend.put(SEARCH, "{\"total\":30,\"searchResult\":[" + cars + "]}");
        Activity activity = search("奥迪");
        RecyclerView list = activity.findViewById(R.id.recycler_sku);
        assertEquals(1, ((ViewGroup) row(list, "奥迪A0款").findViewById(R.id.layout_merchant_tag)).getChildCount());
        // Scrolls 20 times by 200 pixels so the last rows get bound, possibly reusing views that
        // held tagged rows. Q29 must then show no tag children, meaning the tag layout is emptied
        // on rebind rather than kept.
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 200);
        }
        assertEquals(0, ((ViewGroup) row(list, "奥迪Q29款").findViewById(R.id.layout_merchant_tag)).getChildCount());
    }

    @Test
    public void aChosenFilterValueIsSentWithTheNextSearch() throws Exception {
        // One filter of type 3 with values id 0 and id 5; choosing id 5 must send both numbers.
        backend.put(SEARCH, "{\"total\":1,\"filters\":[{\"filterType\":3,\"filterName\":\"价格\",\"filterValues\":"
                + "[{\"id\":0,\"name\":\"全部\"},{\"id\":5,\"name\":\"30-50万\",\"num\":12}]}],"
                + "\"searchResult\":[{\"skuId\":33,\"title\":\"奥迪Q5L\",\"searchResultHead\":[]}]}");
        Activity activity = search("奥迪");
        // The filter tabs are themselves one row of the result list, a nested RecyclerView found
        // by the tab text.
        RecyclerView tabs = (RecyclerView) row(activity.findViewById(R.id.recycler_sku), "价格");
        row(tabs, "价格").performClick();
        row(((FilterView) activity.findViewById(R.id.view_filter)).getContentView(), "30-50万").performClick();
        Screens.until(() -> backend.requests(SEARCH).get(backend.requests(SEARCH).size() - 1).contains("\"filterId\":5"));
        List<String> sent = backend.requests(SEARCH);
        String last = sent.get(sent.size() - 1);
        // More than one request shows that the choice started a new search rather than only
        // changing the first one.
        assertTrue(sent.toString(), sent.size() > 1 && last.contains("\"filterId\":5") && last.contains("\"filterType\":3"));
    }

    @Test
    public void subscribedInTheSeriesHeaderSendsCancelClosesItsDialogAndSubscribeSendsSubscribe() throws Exception {
        // A logged-in user is needed for the header's subscription query and the order requests.
        UserInfo dealer = new UserInfo();
        dealer.mSessionId = "s-1";
        SessionHolder.setUser(dealer);
        String order = "landrover/v1/carOrder/addOrCancelOrder.json";
        backend.put(SEARCH, "{\"total\":1,\"searchResult\":[{\"skuId\":35,\"title\":\"宝马X5 2026款\",\"searchResultHead\":[]}]}");
        backend.put("landrover/v1/search/jumpEntry.json", "{\"seriesInfo\":{\"seriesId\":200,\"seriesName\":\"宝马X5\",\"quoteCount\":8}}");
        // queryHasOrder answers true, so the header starts showing "已订阅".
        backend.put("landrover/v1/carOrder/queryHasOrder.json", true);
        backend.put(order, true);
        // The keyword extra has three ';'-separated parts, and the last one, 200, is sent later as
        // orderTypeId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSkuActivity.class).putExtra("keyword", "宝马X5;2;200");
        Activity activity = Robolectric.buildActivity(ListSkuActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_sku);
        Screens.until(() -> row(list, "已订阅") != null);
        Screens.save(activity, "source_sku_list_series_header");
        // Clicking while subscribed must send a cancel with status 0 and close the dialog it opens
        // before the label turns back to "订阅".
        row(list, "已订阅").findViewById(R.id.btn_subscribe).performClick();
        Screens.await(backend, order);
        Screens.until(() -> "订阅".equals(((TextView) row(list, "近7天报价").findViewById(R.id.btn_subscribe)).getText().toString()));
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(activity, "source_sku_list_series_unsubscribed");
        row(list, "近7天报价").findViewById(R.id.btn_subscribe).performClick();
        // The second click must send status 1. Exactly two order requests are awaited, one cancel
        // and one subscribe.
        Screens.until(() -> backend.requests(order).size() == 2);
        List<String> sent = backend.requests(order);
        assertTrue(sent.toString(), sent.get(0).contains("\"status\":0") && sent.get(0).contains("\"orderTypeId\":200")
                && sent.get(1).contains("\"status\":1"));
    }

    @Test
    public void aDealerSearchingAModelSeesItFavouritedInTheHeader() throws Exception {
        UserInfo dealer = new UserInfo();
        dealer.mSessionId = "s-1";
        SessionHolder.setUser(dealer);
        backend.put(SEARCH, "{\"total\":1,\"searchResult\":[{\"skuId\":34,\"title\":\"宝马X5 xDrive40Li 2026款\",\"searchResultHead\":[]}]}");
        backend.put("landrover/v1/search/jumpEntry.json", "{\"modelInfo\":{\"modelId\":300,\"modelName\":\"宝马X5 xDrive40Li\",\"quoteCount\":8}}");
        backend.put("landrover/v1/carOrder/queryHasOrder.json", true);
        // Model variant of the keyword: the last part, 300, must be sent as orderTypeId in the
        // subscription query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListSkuActivity.class).putExtra("keyword", "宝马X5 xDrive40Li;3;300");
        Activity activity = Robolectric.buildActivity(ListSkuActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_sku);
        Screens.until(() -> row(list, "已订阅") != null);

        assertNotNull(row(list, "已订阅"));
        // The button's position is only meaningful once it has been laid out with a width.
        Screens.until(() -> row(list, "已订阅").findViewById(R.id.btn_subscribe).getWidth() > 0);
        Screens.save(activity, "source_sku_list_model");
        // Compares window positions: the subscribe button's bottom edge must lie at or above the
        // top of the row containing "筛选", so the header does not overlap the filter bar.
        int[] subscribed = new int[2], filter = new int[2];
        row(list, "已订阅").findViewById(R.id.btn_subscribe).getLocationInWindow(subscribed);
        row(list, "筛选").getLocationInWindow(filter);
        assertTrue(subscribed[1] + row(list, "已订阅").findViewById(R.id.btn_subscribe).getHeight() <= filter[1]);
        String asked = backend.requests("landrover/v1/carOrder/queryHasOrder.json").get(0);
        // The model header's query must carry id 300 with orderType 1.
        assertTrue(asked, asked.contains("\"orderTypeId\":300") && asked.contains("\"orderType\":1"));
    }
}
