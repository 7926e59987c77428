/*
 * Drives the keyword search screen under Robolectric against BackendStub. It checks that Enter
 * submits a keyword to the series list, that the list sends that keyword and opens a goods detail
 * on tap, and that a searched keyword appears in the history on a later visit. It also checks that
 * a failed suggestion reply does not stop later suggestions. setUp starts a fresh backend and
 * answers the startup paths with empty replies, and tearDown stops it.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SearchHistoryActivityTest {

    /**
     * Path the series list posts to; its recorded request bodies are read to confirm which keyword
     * was sent.
     */
    private static final String GOODS = "weChat/carList";

    private BackendStub backend;

    @Before
    public void setUp() {
        // AppContext is pointed at the Robolectric application before the backend starts or any
        // screen is built.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        backend.put("weChat/getHotBrand", "[]");
        backend.put("weChat/brandList", "[]");
        backend.put("weChat/carAggregation", "[]");
        // suggestWord is answered with an object holding an empty suggestCarWords array, whereas
        // the other three paths get a bare empty array.
        backend.put("weChat/suggestWord", "{\"suggestCarWords\":[]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aKeywordListsTheGoodsAndATapOpensTheGoodsDetail() throws Exception {
        // A single page (current 1 of 1 pages) with one record, so the list has exactly one row
        // whose name begins with "宝马X5".
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[{\"goodsId\":501,\"goodsName\":\"宝马X5 M运动套装\"}]}}");
        Activity search = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        // Lets the screen's startup requests finish before typing begins.
        Screens.settle(500);
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("X5");
        // Only an ACTION_UP Enter event is sent, so the search must be submitted from the key-up
        // alone.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Returns the next intent the search screen starts, waiting up to 1000 ms.
        Intent results = Screens.waitForNext(search, 1000);
        assertEquals(DetailSeriesNextActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("X5", results.getStringExtra("series_name"));

        // Built from the captured intent, so the list receives series_name "X5" exactly as the
        // search screen set it.
        Activity list = Robolectric.buildActivity(DetailSeriesNextActivity.class, results).setup().get();
        // The list loads asynchronously; the row is found by the text "宝马X5", which is a prefix of
        // the reply's goods name.
        Screens.until(() -> ListSkuActivityTest.row(list.findViewById(R.id.recycler_main), "宝马X5") != null);
        String sent = backend.requests(GOODS).get(0);
        // The message argument is the whole request body, so a failure shows what was actually
        // posted.
        assertTrue(sent, sent.contains("\"keyWord\":\"X5\""));
        View row = ListSkuActivityTest.row(list.findViewById(R.id.recycler_main), "宝马X5");
        Screens.save(list, "source_goods_list");
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent detail = Screens.waitForNext(list, 1000);
        assertEquals(DetailSkuNextActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSearchedKeywordShowsInTheHistoryOnTheNextVisit() throws Exception {
        // The same intent, with tag "key_source", is used for both visits so both screens work on
        // the same history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHistoryActivity.class).putExtra("tag", "key_source");
        ActivityController<SearchHistoryActivity> first = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup();
        EditText edit = first.get().findViewById(R.id.et_search);
        edit.setText("奔驰GLE");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertNotNull(Screens.waitForNext(first.get(), 1000));
        // The first screen is taken through pause, stop and destroy before the second is built, so
        // the second's history cannot come from the first's views.
        first.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
        // The keyword must appear as a row in the history list, not in the suggestion list.
        assertNotNull(ListSkuActivityTest.row(again.findViewById(R.id.search_list_history), "奔驰GLE"));
        Screens.save(again, "source_search_history");
    }

    @Test
    public void anErrorReplyToASuggestionLeavesTheSuggestionsWorking() throws Exception {
        // The first suggestion request gets an error reply with code "500" and a message instead
        // of data.
        backend.putError("weChat/suggestWord", "500", "系统繁忙");
        Activity search = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        EditText edit = search.findViewById(R.id.et_search);
        // Only text is set and no Enter is sent, so the suggestion request is triggered by the
        // text change itself.
        edit.setText("宝马");
        Screens.until(() -> !backend.requests("weChat/suggestWord").isEmpty());
        // Gives the screen time to handle the error reply before the reply is replaced.
        Screens.settle(500);

        // From here on, suggestWord returns one word; changing the text to "宝马X" must send a new
        // request and show it.
        backend.put("weChat/suggestWord", "{\"suggestCarWords\":[{\"word\":\"宝马X5\"}]}");
        edit.setText("宝马X");
        Screens.until(() -> ListSkuActivityTest.row(search.findViewById(R.id.search_list_suggest), "宝马X5") != null);
    }
}
