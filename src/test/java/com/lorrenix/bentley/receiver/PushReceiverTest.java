/*
 * Checks the logged-out branch of push handling. A NOTIFICATION_OPENED intent given to
 * PushReceiver.onReceive relaunches LogoActivity. MainActivity, built with those extras, must then
 * start AppLoginActivity and never ManageFragmentActivity. Setup starts a BackendStub with empty
 * answers for the main screen's first-tab requests and clears SessionHolder, which is what makes
 * the user logged out; teardown stops the stub.
 */
package com.lorrenix.bentley.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.LogoActivity;
import com.lorrenix.bentley.activity.account.ManageFragmentActivity;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/**
 * A notification opened through the JPush broadcast restarts the app with its extras; with
 * nobody logged in, the main screen asks for the login instead of going where the push points.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        backend.put("v1/index/getCarSourceInfo.json", "{}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{}");
        backend.put("v1/index/getBrandList.json", "{}");
        // Clearing at setup, not only at teardown, means a session left by another test class
        // cannot take the user past the login.
        SessionHolder.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anOpenedNotificationAsksALoggedOutUserToLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"path\":\"activity://platform/employee\"}");
        // onReceive is called directly, so no broadcast delivery or package filter is involved
        // here.
        new PushReceiver().onReceive(app, opened);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), relaunch.getComponent().getClassName());

        // The relaunch extras are moved into an intent for MainActivity, as the start screen would
        // pass them on.
        Intent main = new Intent(app, MainActivity.class).putExtras(relaunch.getExtras());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // settle(2000) gives the main screen time to start screens after setup returns.
        Screens.settle(2000);
        List<String> started = new ArrayList<>();
        // Every start is drained from the shadow's queue until getNextStartedActivity returns
        // null, because the login screen need not be the first one started.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
        }
        // The list of class names is the failure message, so a report shows every screen that was
        // started.
        assertTrue(started.toString(), started.contains(AppLoginActivity.class.getName()));
        assertFalse(started.toString(), started.contains(ManageFragmentActivity.class.getName()));
    }
}
