/*
 * Opens SkuListActivity with a keyword extra and checks that the keyword is posted as keyWord,
 * that the reply's cars are listed and that an empty reply shows the empty view. Each search
 * builds a new screen against the reply last put for SEARCH.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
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
import com.lorrenix.bentley.Screens;

/** The older car-source list, started with its intent as ListSkuActivity is. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SkuListActivityTest {

    /**
     * Search path; its replies carry total and a searchResult array of cars.
     */
    private static final String SEARCH = "ves3/search/search.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // A user reaches the car lists only after agreeing to the privacy terms.
        LocalStorage.putBoolean("pre_agree", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a new SkuListActivity for the keyword and waits until a row containing the keyword's
     * text is bound or the empty view is shown. For "宝马" the row "宝马X3 2026款" satisfies the wait;
     * for "无此车" no title matches, so it waits for the empty view. It returns that screen's list
     * view.
     */
    private PullRecycleView search(String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkuListActivity.class).putExtra("keyword", keyword);
        Activity activity = Robolectric.buildActivity(SkuListActivity.class, intent).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(((PullRecycleView) activity.findViewById(R.id.view_sku_list)).getRecyclerView(), keyword) != null || ((PullRecycleView) activity.findViewById(R.id.view_sku_list)).getEmptyView().isShown());
        return activity.findViewById(R.id.view_sku_list);
    }

    @Test
    public void aKeywordListsItsCarsAndNoCarsShowTheEmptyView() throws Exception {
        backend.put(SEARCH, "{\"total\":2,\"searchResult\":[{\"skuId\":41,\"title\":\"宝马X3 2026款\",\"price\":\"38.8万\"},"
                + "{\"skuId\":42,\"title\":\"宝马X1 2026款\",\"price\":\"26.8万\"}]}");
        PullRecycleView list = search("宝马");
        // The first request carries the keyword as keyWord.
        assertTrue(backend.requests(SEARCH).get(0).contains("\"keyWord\":\"宝马\""));
        assertNotNull(ListSkuActivityTest.row(list.getRecyclerView(), "宝马X3"));
        assertNotNull(ListSkuActivityTest.row(list.getRecyclerView(), "宝马X1"));
        // A layout pass is requested before the screenshot so both rows are drawn.
        list.getRecyclerView().requestLayout();
        Screens.save((Activity) list.getContext(), "source_sku_list");

        // The second screen is a new activity, so the old rows are not carried over and only the
        // empty reply is shown.
        backend.put(SEARCH, "{\"total\":0,\"searchResult\":[]}");
        list = search("无此车");
        assertNull(ListSkuActivityTest.row(list.getRecyclerView(), "宝马X3"));
        assertTrue(list.getEmptyView().isShown());
        Screens.save((Activity) list.getContext(), "source_sku_list_empty");
    }
}
