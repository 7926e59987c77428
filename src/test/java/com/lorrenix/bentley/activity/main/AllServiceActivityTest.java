/*
 * Serves a catalogue with one block and one tile from a local backend stub, then opens the
 * all-services screen. It checks that the tile shows its description and that tapping it starts
 * the sell-car screen. The sell-car screen is then built from that same intent and must ask the
 * backend for its home-page layout. The stub is started before the test and stopped after it.
 */
package com.lorrenix.bentley.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AllServiceActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void serviceTileOpensSellCar() throws Exception {
        // Only the catalogue is stubbed. Tile nativeType 55 is the value this test expects to
        // route to SellCarActivity, and its description is asserted below to prove the right row
        // was picked.
        backend.put("v9/homePage/allFuns.json", "{\"blockList\":[{\"title\":\"交易服务\",\"showList\":"
                + "[{\"function\":\"卖车\",\"functionDesc\":\"发布在售车辆\",\"nativeType\":55}]}]}");
        Activity services = Robolectric.buildActivity(AllServiceActivity.class).setup().get();
        // Rows bind after the catalogue answer arrives, so the test polls until position 2 has a
        // view holder. Reading it earlier would give null and fail with a NullPointerException
        // instead of an assertion.
        Screens.until(() -> ((RecyclerView) services.findViewById(R.id.list)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView list = services.findViewById(R.id.list);
        // the spacer, the section title, then the tile
        View tile = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("发布在售车辆", ((TextView) tile.findViewById(R.id.item_service_des)).getText().toString());
        tile.performClick();
        Intent next = Screens.waitForNext(services, 2000);
        assertEquals(SellCarActivity.class.getName(), next.getComponent().getClassName());

        // Building the next screen from the captured intent gives it the same extras a real launch
        // would pass.
        Robolectric.buildActivity(SellCarActivity.class, next).setup();
        // appShow.json gets no stubbed answer in this test, so only the fact that a request went
        // out is checked, not what the screen renders.
        Screens.await(backend, "v2/appCarHomePage/appShow.json");
        assertTrue(backend.requests("v2/appCarHomePage/appShow.json").size() > 0);
    }
}
