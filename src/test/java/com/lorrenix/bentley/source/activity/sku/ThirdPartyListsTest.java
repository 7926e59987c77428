/*
 * Builds the third-party quote, model and related-seller screens from their newIntent factories
 * and checks the id each one posts, the rows it shows and where a tap leads. A quote opens the
 * login screen until SessionHolder has a user and opens the quote's page once it does. A related
 * seller opens SellerDetailActivity. tearDown clears SessionHolder because the quote test sets a
 * user.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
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

import backend.BackendStub;

/** The third-party quote and related-seller lists that the series and model pages open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ThirdPartyListsTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * Builds the screen from the intent, waits until the list adapter reports at least one item,
     * and returns the inner RecyclerView. An empty reply never meets that wait, which is why the
     * empty-page test builds its screen directly.
     */
    private static RecyclerView list(Intent intent, Class<? extends Activity> type) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView().getAdapter()).getCount() > 0);
        return ((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView();
    }

    @Test
    public void aModelsThirdPartyQuotesOpenTheirPageOnceLoggedIn() throws Exception {
        backend.put("landrover/v1/quote/quoteListInfo.json", "{\"totalCount\":1,\"result\":[{\"adjustPrice\":\"下2.5万\","
                + "\"adjustPercent\":\"5%\",\"quoteNum\":12,\"appJumpDetailUrl\":\"http://127.0.0.1/quote/300\"}]}");
        // Model id 300 from newIntent is posted as modelId.
        RecyclerView quotes = list(ListThirdQuoteByModelActivity.newIntent(RuntimeEnvironment.getApplication(), 300L), ListThirdQuoteByModelActivity.class);
        assertTrue(backend.requests("landrover/v1/quote/quoteListInfo.json").get(0).contains("\"modelId\":300"));
        View row = ListSkuActivityTest.row(quotes, "下2.5万");
        Activity activity = (Activity) quotes.getContext();
        // With no user in SessionHolder, the tap starts AppLoginActivity instead of the quote
        // page.
        row.performClick();
        assertEquals(AppLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
        // The same row, tapped again once a session user exists, starts an activity carrying
        // appJumpDetailUrl as its url extra.
        row.performClick();
        assertEquals("http://127.0.0.1/quote/300", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aSeriesModelsAndAModelsSellersAreListed() throws Exception {
        backend.put("landrover/v1/quote/quoteModelList.json", "{\"totalCount\":1,\"result\":[{\"modelName\":\"530Li 豪华套装\",\"quoteNum\":8}]}");
        // Series id 27 from newIntent is posted as seriesId.
        RecyclerView models = list(ListThirdModelBySeriesActivity.newIntent(RuntimeEnvironment.getApplication(), 27L), ListThirdModelBySeriesActivity.class);
        assertTrue(backend.requests("landrover/v1/quote/quoteModelList.json").get(0).contains("\"seriesId\":27"));
        assertNotNull(ListSkuActivityTest.row(models, "530Li 豪华套装"));

        backend.put("landrover/v1/quote/pagePartnerByModelId.json", "{\"pages\":1,\"records\":[{\"partnerId\":9,\"partnerName\":\"华东车行\","
                + "\"orderCount\":12,\"carCount\":30,\"contactsPhone\":\"13800000000\"}]}");
        // newTypeOneIntent with 300L lists a model's sellers and posts modelId 300.
        RecyclerView sellers = list(ListRelativeSellerActivity.newTypeOneIntent(RuntimeEnvironment.getApplication(), 300L), ListRelativeSellerActivity.class);
        assertTrue(backend.requests("landrover/v1/quote/pagePartnerByModelId.json").get(0).contains("\"modelId\":300"));
        // The row is found by text built from orderCount 12 and carCount 30: "成交12笔 | 在售车源30台".
        View seller = ListSkuActivityTest.row(sellers, "成交12笔 | 在售车源30台");
        Screens.save((Activity) sellers.getContext(), "source_relative_sellers");
        seller.performClick();
        Intent detail = shadowOf((Activity) sellers.getContext()).getNextStartedActivity();
        assertEquals(SellerDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void anEmptyFirstPageOfASeriesShowsTheEmptyView() throws Exception {
        // An empty first page: totalCount 0 and no results.
        backend.put("landrover/v1/quote/quoteModelList.json", "{\"totalCount\":0,\"result\":[]}");
        Activity activity = Robolectric.buildActivity(ListThirdModelBySeriesActivity.class,
                ListThirdModelBySeriesActivity.newIntent(RuntimeEnvironment.getApplication(), 27L)).setup().get();
        PullRecyclerView models = activity.findViewById(R.id.recycler_main);
        // The empty view must appear and the progress view must be hidden, so loading does not
        // stay visible after an empty first page.
        Screens.until(() -> models.getEmptyView().isShown());
        assertFalse(models.getProgressView().isShown());
    }
}
