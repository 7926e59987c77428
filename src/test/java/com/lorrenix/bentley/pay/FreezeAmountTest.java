/*
 * Checks that the frozen-amount screen loads its list from the stubbed freeze-list endpoint and
 * renders the one frozen record's subject. The list sits inside a PullRecycleView, so the inner
 * RecyclerView is taken out and laid out by hand before its rows are read.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.pay.activity.balance.FreezeAmountActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FreezeAmountTest {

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
    public void theFrozenDepositsAreListed() throws Exception {
        // Only one record is stubbed, yet its subject is read from child 1, so child 0 of the list
        // holds something other than that record.
        backend.put("v1/pay/getFreezeList.json", "{\"freezeBalance\":200000,\"freezeList\":[{\"freezeSubject\":\"订单定金\",\"freezeAmount\":200000,\"freezeDate\":\"2026-12-01\"}]}");
        FreezeAmountActivity activity = Robolectric.buildActivity(FreezeAmountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreezeAmountActivity.class)).setup().get();
        // Waiting for the subject text first keeps the layout and lookup below from running before
        // the response has been bound into the list.
        Screens.until(() -> Screens.shows(Screens.laidOut(((PullRecycleView) activity.findViewById(R.id.list)).getRecyclerView()), "订单定金"));

        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.list)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("订单定金", ((TextView) list.getChildAt(1).findViewById(R.id.tv_flowSubject)).getText().toString());
    }
}
