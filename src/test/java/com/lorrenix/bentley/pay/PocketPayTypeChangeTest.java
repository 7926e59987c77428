/*
 * Checks that opening the pay type change screen sends the new pay method to the backend and
 * closes the screen with no user action. The activity is built with the values 1 and 2, and the
 * test asserts that both reach the request.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketPayTypeChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketPayTypeChangeTest {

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
    public void thePayMethodChangeIsSentAndThePageCloses() throws Exception {
        backend.put("v1/pocket/updatePocketPaymethod.json", true);
        PocketPayTypeChangeActivity activity = Robolectric.buildActivity(PocketPayTypeChangeActivity.class,
                PocketPayTypeChangeActivity.buildIntent(RuntimeEnvironment.getApplication(), 1, 2)).setup().get();
        // No click happens here, so setup alone makes the request; the test waits for it to be
        // recorded and then waits for the activity to finish.
        Screens.await(backend, "v1/pocket/updatePocketPaymethod.json");
        Screens.until(activity::isFinishing);

        String sent = backend.requests("v1/pocket/updatePocketPaymethod.json").get(0);
        // The intent arguments 1 and 2 must appear in the request body as accountType 1 and type
        // 2.
        assertTrue(sent, sent.contains("\"type\":2") && sent.contains("\"accountType\":1"));
        assertTrue(activity.isFinishing());
    }
}
