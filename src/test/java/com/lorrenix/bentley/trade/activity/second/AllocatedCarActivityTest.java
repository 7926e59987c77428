/*
 * Drives the seller's car-allocation screen under Robolectric against a BackendStub, where put
 * registers a canned JSON reply for an endpoint path and requests returns the bodies sent to it.
 * Each test stubs the list endpoint before building the activity and waits for that request before
 * touching views. The first test checks that selection stops at the stubbed allocated count, that
 * the confirm dialog lists only the chosen car, and that the allocation request names the order
 * and car before the activity finishes. The second checks that a search typed over an empty result
 * leaves the adapter empty.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AllocatedCarActivityTest {

    /**
     * A new stub is started before each test and stopped after it.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        // Set before any activity is built, so code that reads AppContext gets the test
        // application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theSellerPicksAsManyVinsAsTheOrderNeedsAndAllocatesThem() throws Exception {
        // allocatedNum 1 against two listed cars is what lets the second tap go over the order's
        // need.
        backend.put("v1/stockedcar/salerAccessAllocatedCarList.json", "{\"allocatedNum\":1,\"stockedCarDetailList\":["
                + "{\"wtoCarId\":901,\"carUnique\":\"LVSHCAMB1JE000123\"},{\"wtoCarId\":902,\"carUnique\":\"LVSHCAMB1JE000456\"}]}");
        AllocatedCarActivity activity = Robolectric.buildActivity(AllocatedCarActivity.class,
                AllocatedCarActivity.newIntent(RuntimeEnvironment.getApplication(), "G4002")).setup().get();
        Screens.await(backend, "v1/stockedcar/salerAccessAllocatedCarList.json");
        // Seeing the request does not mean the rows are bound yet, so this polls until the adapter
        // holds both cars.
        Screens.until(() -> ((EasyRecyclerView) activity.findViewById(R.id.recycler_frame)).getRecyclerView().getAdapter().getItemCount() > 1);
        RecyclerView rows = ((EasyRecyclerView) activity.findViewById(R.id.recycler_frame)).getRecyclerView();
        // RecyclerView makes child views only after measure and layout; without this, getChildAt
        // returns null. 1080x1920 leaves room for both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        Screens.save(activity, "trade_allocated_car");
        rows.getChildAt(0).performClick();
        // This second pick would make 2 against allocatedNum 1, so it is refused with a toast and
        // the counter stays at one of one.
        rows.getChildAt(1).performClick();
        assertEquals("不能选择多于订单所需数量", Screens.toast());
        assertEquals("[1 / 1]", ((TextView) activity.findViewById(R.id.tv_choose_num)).getText().toString());

        activity.findViewById(R.id.btn_ensure).performClick();
        // The dialog's list also needs a manual layout before its rows exist.
        RecyclerView vins = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_frame);
        vins.measure(0, 0);
        vins.layout(0, 0, 800, 800);
        // Only the first car was selected, so the dialog shows exactly one row, with that car's
        // VIN.
        assertEquals(1, vins.getChildCount());
        assertEquals("车架号：LVSHCAMB1JE000123", ((TextView) vins.getChildAt(0).findViewById(R.id.tv_frame_no)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        Screens.await(backend, "v2/stockedcar/salerAllocatedCar.json");
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v2/stockedcar/salerAllocatedCar.json").get(0);
        // Only wtoCarId 901, from the first row, may be sent. The body is the failure message, so
        // a mismatch prints what was sent.
        assertTrue(sent, sent.contains("\"orderNo\":\"G4002\"") && sent.contains("\"wtoCarIdList\":[901]"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchingWhenNoCarCameBackLeavesTheListEmpty() throws Exception {
        // The list comes back with no cars at all.
        backend.put("v1/stockedcar/salerAccessAllocatedCarList.json", "{\"allocatedNum\":1,\"stockedCarDetailList\":[]}");
        AllocatedCarActivity activity = Robolectric.buildActivity(AllocatedCarActivity.class,
                AllocatedCarActivity.newIntent(RuntimeEnvironment.getApplication(), "G4003")).setup().get();
        Screens.await(backend, "v1/stockedcar/salerAccessAllocatedCarList.json");
        // There is no row count to poll for here, so this waits a fixed time for the empty reply
        // to be handled before typing.
        Screens.settle(300);
        ((EditText) activity.findViewById(R.id.et_search)).setText("LV");
        // Filtering an empty list still gives zero items.
        assertEquals(0, ((EasyRecyclerView) activity.findViewById(R.id.recycler_frame)).getRecyclerView().getAdapter().getItemCount());
    }
}
