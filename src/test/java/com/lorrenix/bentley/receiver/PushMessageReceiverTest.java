/*
 * Tests that opening a JPush notification restarts the app at LogoActivity with the notification's
 * extras. One test calls onNotifyMessageOpened directly, and the other sends the
 * NOTIFICATION_OPENED broadcast. A BackendStub answers the three requests the main screen's first
 * tab makes. A logged-in user with session "s-1" sits in SessionHolder, so the first test can
 * follow the extras into MainActivity and see it open ManageFragmentActivity. Teardown stops the
 * stub and clears the session, so the next test does not inherit the login.
 */
package com.lorrenix.bentley.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.LogoActivity;
import com.lorrenix.bentley.activity.account.ManageFragmentActivity;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import cn.jpush.android.api.NotificationMessage;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /**
     * A fresh stub per test, started in setUp and stopped in tearDown.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        // what the main screen's first tab asks for
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{}");
        backend.put("v1/index/getBrandList.json", "{}");
        // A user in SessionHolder is what separates this file from PushReceiverTest, where a
        // cleared session makes the main screen ask for a login instead.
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
    public void openedNotificationLeadsThroughTheStartToItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = "{\"path\":\"activity://platform/employee\"}";
        new PushMessageReceiver().onNotifyMessageOpened(app, message);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), relaunch.getComponent().getClassName());

        // the start carries the extras on to the main screen, which routes them
        Intent main = new Intent(app, MainActivity.class).putExtras(relaunch.getExtras());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // waitForNext is given 2000, leaving the main screen time to route after setup returns
        // rather than only during it.
        assertEquals(ManageFragmentActivity.class.getName(), Screens.waitForNext(activity, 2000).getComponent().getClassName());
    }

    @Test
    public void openedNotificationBroadcastRelaunchesWithItsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a broadcast without extras is dropped
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()));
        // settle(0) lets queued work run so the broadcast is handled before the shadow is checked.
        Screens.settle(0);
        // Null here means the extra-less broadcast started nothing, which also leaves the queue
        // empty for the next check.
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"path\":\"activity://platform/allService\"}"));
        Screens.settle(0);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), relaunch.getComponent().getClassName());
        // The extras travel on as the string extra "extraMap", which must still contain the path
        // sent in "cn.jpush.android.EXTRA".
        assertTrue(relaunch.getStringExtra("extraMap").contains("activity://platform/allService"));
    }
}
