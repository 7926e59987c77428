/*
 * Tests the lead brand picker. The all-brands answer lists two brands, and the test ticks the
 * first row's checkbox and confirms with the right button. It checks that the push request names
 * only the ticked brand and that the screen returns RESULT_OK. The activity is built from a plain
 * intent with an empty selected_brand_info list, so nothing starts ticked.
 */
package com.lorrenix.bentley.seek.ui.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ReceiveBrandSelectActivityTest {
    private static final String PUSH = "/v2/seekCar/pushBrand.json";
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
    public void aChosenBrandIsSavedForTheLeads() throws Exception {
        // The path has no leading slash. Both brands share the letter B, and only the first
        // carries a spec list.
        backend.put("v1/car/brand/all.json", "{\"comBrandList\":[],\"brandList\":[{\"brandId\":12,\"brandName\":\"宝马\",\"brandLetter\":\"B\",\"specList\":[{\"sepcId\":1,\"specName\":\"中规\"}]},"
                + "{\"brandId\":15,\"brandName\":\"奔驰\",\"brandLetter\":\"B\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveBrandSelectActivity.class).putExtra("selected_brand_info", new ArrayList<>());
        ReceiveBrandSelectActivity activity = Robolectric.buildActivity(ReceiveBrandSelectActivity.class, intent).setup().get();
        // laidOut inside the poll lets rows bind. The list is laid out again below at a fixed size
        // before the click so row 0's holder is current.
        Screens.until(() -> Screens.laidOut((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0) != null);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        Screens.save(activity, "seek_receive_brand_select");
        activity.findViewById(R.id.right_txt).performClick();
        // The result is set only after the push answer, so the test waits for the request and then
        // polls for the result code.
        Screens.await(backend, PUSH);
        Screens.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        String sent = backend.requests(PUSH).get(0);
        // Checking that 15 is absent proves only the ticked brand is sent.
        assertTrue(sent, sent.contains("\"brandId\":12") && !sent.contains("\"brandId\":15"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
