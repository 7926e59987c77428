/*
 * Checks that the car-detail screen, opened with car_id, loads the detail for that id, and that
 * its action button takes an on-sale car off sale. The setup and teardown sign a session user in
 * and out around a fresh backend. The detail request is stubbed with skuStatus 1, and the on-sale
 * request answers true.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;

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
public class SourceDetailActivityTest {

    private static final String ON_SALE = "v1/car/onSale.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void anOwnCarOnSaleIsTakenOff() throws Exception {
        // skuStatus 1 makes the screen treat the car as on sale, so its button offers to take it
        // off (下架).
        backend.put("v2/car/detail.json", "{\"carId\":88,\"title\":\"奥迪A6L 45TFSI\",\"skuStatus\":1}");
        backend.put(ON_SALE, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceDetailActivity.class).putExtra("car_id", 88L);
        Activity activity = Robolectric.buildActivity(SourceDetailActivity.class, intent).setup().get();
        // The label changes only after the detail response arrives, so waiting on it means the
        // detail request has been sent.
        Screens.until(() -> "下架".equals(((android.widget.TextView) activity.findViewById(R.id.btn_changes)).getText().toString()));

        assertTrue(backend.requests("v2/car/detail.json").get(0).contains("\"carId\":88"));
        Screens.save(activity, "source_detail");
        activity.findViewById(R.id.btn_change).performClick();
        // The on-sale call is asynchronous, so the test waits until the backend has received it
        // before reading the request.
        Screens.await(backend, ON_SALE);
        String sent = backend.requests(ON_SALE).get(0);
        // Taking the car off is sent as status 0 for the same carId 88.
        assertTrue(sent, sent.contains("\"carId\":88") && sent.contains("\"status\":0"));
    }
}
