/*
 * Drives the waybill detail screen under Robolectric against a local BackendStub. The first case
 * loads a waybill by id, waits for its number to show, then taps pay and checks that the order
 * number is posted and the URL the backend answers with opens in WebActivity. The second case
 * makes the load fail and then posts a pay outcome on RxBus, checking the screen does not finish.
 * setUp starts a new stub and tearDown stops it, so each test puts its own answers.
 */
package com.lorrenix.bentley.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.logistics.activity.WayBillDetailActivity;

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
public class WayBillDetailActivityTest {
    private static final String PAY = "/v2/seat/payTransportOrder.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        // The application context is set before the stub and any activity are built, so code that
        // reads it during setup() gets the Robolectric application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aWaybillIsShownAndPaidOnItsPayPage() throws Exception {
        // Every section list is empty, so the order number is the only waybill data left to check
        // on screen.
        backend.put("v2/transportForm/queryInfo.json", "{\"orderId\":5501,\"orderNo\":\"TF20261215001\",\"carInfo\":[],\"carrierInfo\":[],\"expenseInfo\":[],\"locationInfo\":[],\"pickInfo\":[]}");
        backend.put(PAY, "http://127.0.0.1/pay/TF20261215001");
        WayBillDetailActivity activity = Robolectric.buildActivity(WayBillDetailActivity.class,
                WayBillDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5501L)).setup().get();
        // The query answers asynchronously, so the test polls the text; the request body must
        // carry 5501, the id passed to createIntent.
        Screens.until(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_order_id)).getText().toString().contains("TF20261215001"));
        assertTrue(backend.requests("v2/transportForm/queryInfo.json").get(0).contains("\"transportFormId\":5501"));

        activity.findViewById(R.id.tv_pay).performClick();
        // Waits for the activity the pay click starts, with 1000 as the limit passed to Screens.
        Intent page = Screens.waitForNext(activity, 1000);
        assertTrue(backend.requests(PAY).get(0).contains("\"transportOrderNo\":\"TF20261215001\""));
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pay/TF20261215001", page.getStringExtra("url"));
    }

    @Test
    public void aPayOutcomeBeforeTheWaybillHasLoadedIsTakenCalmly() throws Exception {
        // An error answer for the query means the waybill never loads before the pay outcome
        // arrives.
        backend.putError("v2/transportForm/queryInfo.json", "500", "运单不存在");
        WayBillDetailActivity activity = Robolectric.buildActivity(WayBillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WayBillDetailActivity.class).putExtra("order_no", "TF20261215001")).setup().get();
        Screens.await(backend, "v2/transportForm/queryInfo.json");
        Screens.settle(200);

        // Posting OperationStatus on the bus reaches the activity as a pay outcome; it must stay
        // open even though no waybill is loaded.
        RxBus.getInstance().post(new OperationStatus());
        Screens.settle(200);
        assertTrue(!activity.isFinishing());
    }
}
