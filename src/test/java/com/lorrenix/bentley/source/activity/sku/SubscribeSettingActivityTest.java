/*
 * Checks the subscription setting switches: they reflect the loaded settings, a tap saves all
 * settings at once, and a failed save flips the tapped switch back without retrying. setUp serves
 * a default settings reply in which cb3's field is 1, and each test may override it before opening
 * the screen.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.source.R;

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
public class SubscribeSettingActivityTest {

    /**
     * Path that loads the settings; each field uses 1 for on.
     */
    private static final String SETTINGS = "landrover/v1/carOrder/queryOrderSetting.json";
    /**
     * Path that saves the settings; the body carries every field, not just the changed one.
     */
    private static final String SAVE = "landrover/v1/carOrder/modifyOrderSetting.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // Default reply: sync push on, async push off, stock series and stock model on, the rest
        // off.
        backend.put(SETTINGS, "{\"isSyncPush\":1,\"isAsyncPush\":0,\"isOrderStockSeries\":1,\"isOrderStageSeries\":0,"
                + "\"isOrderSeekSeries\":0,\"isOrderStockModel\":1,\"isOrderStageModel\":0,\"isOrderSeekModel\":0}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits for cb3 to be checked as the sign that settings have loaded; isOrderStockSeries is 1
     * in every reply used here, so the wait ends in each test.
     */
    private Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(SubscribeSettingActivity.class).setup().get();
        Screens.until(() -> ((CheckBox) activity.findViewById(R.id.cb3)).isChecked());
        return activity;
    }

    @Test
    public void switchesShowTheSettingsAndATapSavesThemAll() throws Exception {
        backend.put(SAVE, true);
        Activity activity = open();
        CheckBox sync = activity.findViewById(R.id.cb1);
        CheckBox async = activity.findViewById(R.id.cb2);
        assertTrue(sync.isChecked());
        assertFalse(async.isChecked());

        // Turning async on triggers one save; the body must carry isAsyncPush 1 along with the
        // unchanged isSyncPush 1 and isOrderSeekModel 0.
        async.performClick();
        Screens.await(backend, SAVE);
        Screens.until(async::isChecked);
        String sent = backend.requests(SAVE).get(0);
        assertTrue(sent, sent.contains("\"isAsyncPush\":1") && sent.contains("\"isSyncPush\":1") && sent.contains("\"isOrderSeekModel\":0"));
        assertTrue(async.isChecked());
    }

    @Test
    public void onlyAOneTurnsASwitchOn() throws Exception {
        // isSyncPush 2 leaves cb1 unchecked and the missing isAsyncPush leaves cb2 unchecked; only
        // isOrderStockSeries 1 turns cb3 on.
        backend.put(SETTINGS, "{\"isSyncPush\":2,\"isOrderStockSeries\":1}");
        Activity activity = open();
        assertFalse(((CheckBox) activity.findViewById(R.id.cb1)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.cb2)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb3)).isChecked());
    }

    @Test
    public void aFailedSaveFlipsTheSwitchBackAndSendsNoMore() throws Exception {
        // The save path answers with error code "500", so the save fails.
        backend.putError(SAVE, "500", "系统繁忙");
        Activity activity = open();
        CheckBox async = activity.findViewById(R.id.cb2);
        async.performClick();
        Screens.await(backend, SAVE);
        // The failed save must uncheck the switch again.
        Screens.until(() -> !async.isChecked());
        Screens.settle(1000);
        // After a further second, still exactly one save was sent, so flipping the switch back
        // does not trigger another save.
        assertEquals(1, backend.requests(SAVE).size());
        assertFalse(async.isChecked());
    }
}
