/*
 * Checks that the pocket flow list screen loads its first page from the backend and shows each
 * flow's amount. The test sets the reply for the flow list endpoint and builds the activity with
 * Robolectric, whose setup runs the lifecycle. It then waits until the amount appears in the list
 * and checks both the request that was sent and the bound row.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.pay.activity.pocket.PocketFlowListActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketFlowListTest {

    /**
     * Each test gets a new backend from setUp, and tearDown stops it.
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
    public void theAccountFlowsOfTheFirstPageAreListed() throws Exception {
        // The reply holds one flow and one flow type, and the list row must show the flow's amount
        // string unchanged.
        backend.put("v1/pocket/queryFlowList.json", "{\"flows\":[{\"flowNo\":\"F1\",\"amount\":\"+500.00\",\"type\":\"充值\",\"time\":\"2026-12-01\"}],"
                + "\"flowTypes\":[{\"type\":1,\"name\":\"充值\"}]}");
        PocketFlowListActivity activity = Robolectric.buildActivity(PocketFlowListActivity.class,
                PocketFlowListActivity.createIntent(RuntimeEnvironment.getApplication(), 1, false)).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut(((PullRecycleView) activity.findViewById(R.id.list)).getRecyclerView()), "+500.00"));

        String sent = backend.requests("v1/pocket/queryFlowList.json").get(0);
        // The first request must ask for page 1 and carry flowType 999. The request body is the
        // assertion message, so a failure shows what was sent.
        assertTrue(sent, sent.contains("\"pageNo\":1") && sent.contains("\"flowType\":999"));
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.list)).getRecyclerView();
        // Measuring with 0, an unspecified size, and then laying out at a fixed 1080 by 1920 makes
        // the RecyclerView create its rows; without this getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("+500.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_flowAmount)).getText().toString());
    }
}
