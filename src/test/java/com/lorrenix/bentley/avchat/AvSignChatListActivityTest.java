/*
 * Checks the face-sign work-order list. On start, the screen must query the orders with the exact
 * body {"finished":false} and fill its list from the stubbed reply. The call button in a row must
 * then open AVSignChatActivity with that order's id as the "work_id" extra. The inner RecyclerView
 * is measured and laid out by hand so that row 0 has a view holder to click.
 */
package com.lorrenix.bentley.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AvSignChatListActivityTest {
    /**
     * The same path is used both to stub the reply and to read back the recorded request bodies.
     */
    private static final String ORDERS = "/v1/videoSignFaceController/queryWorkOrder.json";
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
    public void anOpenFaceSignOrderIsListedAndCalled() throws Exception {
        // One open order (status 0) with id 7001, which the call intent must carry.
        backend.put(ORDERS, "[{\"id\":7001,\"orderNum\":\"VS20261215001\",\"businessType\":1,\"status\":0,\"gmtCreate\":\"2026-12-15 10:00\"}]");
        AvSignChatListActivity activity = Robolectric.buildActivity(AvSignChatListActivity.class).setup().get();
        // Waits for both the exact request body and a non-empty adapter, which is reached through
        // PullRecyclerView's inner RecyclerView.
        Screens.until(() -> backend.requests(ORDERS).contains("{\"finished\":false}") && ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((PullRecyclerView) activity.findViewById(R.id.pull_list)).getRecyclerView().getAdapter()).getCount() > 0);
        assertTrue(backend.requests(ORDERS).contains("{\"finished\":false}"));
        Screens.save(activity, "av_sign_orders");

        RecyclerView list = ((PullRecyclerView) activity.findViewById(R.id.pull_list)).getRecyclerView();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so an
        // exact 1080×1920 measure and layout bind row 0 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_call).performClick();
        Intent call = Screens.waitForNext(activity, 1000);
        assertEquals(AVSignChatActivity.class.getName(), call.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison with 7001.
        assertEquals(7001L, call.getLongExtra("work_id", 0));
    }
}
