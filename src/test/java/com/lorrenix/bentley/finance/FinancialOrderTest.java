/*
 * Checks that tapping a financing order first posts a check to the server, and opens the order's
 * detail URL in the web page only after that. Both the order list and a passing check are stubbed
 * before the activity is built. The test waits for the adapter to fill, lays out the list so the
 * row exists, clicks the row, and then reads both the request that was sent and the activity that
 * was started.
 */
package com.lorrenix.bentley.finance;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.finance.activity.FinancialOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinancialOrderTest {

    /**
     * A new stub per test, stopped afterwards, so its routes and recorded requests stay local to
     * this test.
     */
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
    public void anOrderOpensItsDetailOnceTheServerPassesTheCheck() throws Exception {
        backend.put("v1/finance/orderList.json", "[{\"orderId\":\"L7\",\"title\":\"库存融资\",\"statusDesc\":\"放款中\",\"detailUrl\":\"http://127.0.0.1/loan/L7\"}]");
        backend.put("v1/finance/checkOrder.json", true);
        FinancialOrderActivity activity = Robolectric.buildActivity(FinancialOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinancialOrderActivity.class)).setup().get();
        // Data in the adapter does not mean the rows exist yet. The measure and layout below
        // create them.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_main)).getAdapter()).getCount() > 0);

        RecyclerView list = activity.findViewById(R.id.recycler_main);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("库存融资", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        Screens.await(backend, "v1/finance/checkOrder.json");
        // The detail page opens only after the check answers, so the test waits for a started
        // activity instead of reading it at once.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v1/finance/checkOrder.json").get(0);
        // The listed order has no status field, so the "4" comes from the screen itself, sent
        // together with the order id L7.
        assertTrue(sent, sent.contains("\"orderId\":\"L7\"") && sent.contains("\"status\":\"4\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The URL is passed through unchanged from the row's detailUrl.
        assertEquals("http://127.0.0.1/loan/L7", next.getStringExtra("url"));
    }
}
