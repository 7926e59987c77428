/*
 * Tests the waybill list screen. One waybill is stubbed, and the test waits until its status name
 * shows in the inner list. It checks that the first query sent status 0 and reads the status text
 * from row 0. It then taps the row's car button and expects the car info screen opened with the
 * waybill's id.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.logistics.activity.CarInfoActivity;
import com.lorrenix.bentley.logistics.activity.LogisticsOrderActivity;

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
public class LogisticsOrderActivityTest {
    /**
     * List endpoint. Its reply is a bare JSON array of waybills.
     */
    private static final String LIST = "v1/transportForm/queryTransportFormList.json";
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
    public void myWaybillsAreListedAndOpenTheirCars() throws Exception {
        backend.put(LIST, "[{\"transportFormId\":5501,\"transportFormNum\":\"TF20261215001\",\"carrierName\":\"顺达物流\",\"startLocationName\":\"杭州\","
                + "\"arriveLocationName\":\"成都\",\"transportFormStatus\":1,\"transportFormStatusName\":\"待付款\",\"carInfoList\":[],\"totalPrice\":1850.0}]");
        LogisticsOrderActivity activity = Robolectric.buildActivity(LogisticsOrderActivity.class).setup().get();
        // The wait searches the RecyclerView inside PullRecycleView and ends when the status name
        // appears.
        Screens.until(() -> Screens.shows(Screens.laidOut(((PullRecycleView) activity.findViewById(R.id.pull_list)).getRecyclerView()), "待付款"));

        // The first list query must carry status 0.
        assertTrue(backend.requests(LIST).get(0).contains("\"status\":0"));
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.pull_list)).getRecyclerView();
        // A fixed 1080x1920 pass makes sure the holder for row 0 exists before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());

        // The car button sits inside the row, so it is looked up from the row view.
        row.findViewById(R.id.btn_car).performClick();
        Intent cars = Screens.waitForNext(activity, 1000);
        assertEquals(CarInfoActivity.class.getName(), cars.getComponent().getClassName());
        // The extra must equal transportFormId 5501 from the stub. The default of 0 fails if it is
        // missing.
        assertEquals(5501L, cars.getLongExtra("transport_form_id", 0));
    }
}
