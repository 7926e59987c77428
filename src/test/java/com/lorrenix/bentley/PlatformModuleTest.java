/*
 * Robolectric tests of navigation into the platform module. A plain host Activity records the
 * intents started by IntentRouter.go, and each intent is checked for its target class and its tab
 * extras. Further tests check createIntent for the videoSign action and SettingActivity's back
 * press when no screen is open.
 */
package com.lorrenix.bentley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrenix.bentley.activity.account.ManageFragmentActivity;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.activity.main.AllServiceActivity;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.activity.main.SellCarActivity;
import com.lorrenix.bentley.activity.user.SettingActivity;
import com.lorrenix.bentley.avchat.AVSignChatActivity;
import com.lorrenix.bentley.avchat.AvSignChatListActivity;
import com.lorrenix.bentley.basic.service.ActivityStack;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.route.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The routes that IntentRouter hands to the platform module (from server menus, pushes and web
 * pages), the web bridge's "app" intents, and the back key on the last screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformModuleTest {

    /**
     * Each route is sent from the same host activity, and its started intent is inspected without
     * launching the target screen.
     */
    @Test
    public void routesOpenTheirScreens() throws Exception {
        // A bare Activity serves as host, so any started intent comes from IntentRouter alone.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a route, the expected activity class and the expected select_tab value. A
        // value of -1 means the extra is absent, because getIntExtra below returns its default of
        // -1 then.
        Object[][] routes = {
                {"activity://platform/main", MainActivity.class, 0},
                {"activity://msg/message", MainActivity.class, 2},
                {"fragment_platform_user", MainActivity.class, 4},
                {"activity://platform/main/invite", MainActivity.class, 4},
                {"fragment_platform_resource", MainActivity.class, 0},
                {"activity://platform/sellCar", SellCarActivity.class, -1},
                {"activity://platform/employee", ManageFragmentActivity.class, -1},
                {"activity://platform/allService", AllServiceActivity.class, -1},
                {"activity://platform/myChatSign", AvSignChatListActivity.class, -1},
                {"activity_login", AppLoginActivity.class, -1},
        };
        for (Object[] route : routes) {
            IntentRouter.go(host, (String) route[0], null);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own route.
            Intent next = shadowOf(host).getNextStartedActivity();
            // The route string is the assertion message, so a failure names the row that broke.
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            assertEquals((String) route[0], (int) route[2], next.getIntExtra("select_tab", -1));
        }
        // The invite route is sent again because the loop already consumed its first intent; here
        // its show_invite flag is checked.
        IntentRouter.go(host, "activity://platform/main/invite", null);
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("show_invite", false));
        // The resource route is expected to open the tab labelled 推荐车源 as its sub tab.
        IntentRouter.go(host, "fragment_platform_resource", null);
        assertEquals("推荐车源", shadowOf(host).getNextStartedActivity().getStringExtra("sub_select_tab"));
        // the customer-service route does nothing in this version
        IntentRouter.go(host, "activity_customer_service", null);
        // Every earlier intent was consumed, so null here shows that this route started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void webBridgeOpensVideoSignOnlyWithAnOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON workOrderId of 5012 is expected to arrive as the long extra work_id.
        Intent sign = ModuleLocator.getPlatformModule().createIntent(host, "videoSign", "{\"workOrderId\":5012}");
        assertEquals(AVSignChatActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(5012L, sign.getLongExtra("work_id", 0));
        // Without workOrderId, createIntent returns null instead of an intent.
        assertNull(ModuleLocator.getPlatformModule().createIntent(host, "videoSign", "{}"));
    }

    @Test
    public void backOnTheLastScreenOpensTheMainScreen() throws Exception {
        // screens that earlier tests left open are closed first
        ActivityStack.exitApp();
        // Built after exitApp, so SettingActivity is the only screen on the stack.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onBackPressed();
        // The back key on the last screen starts MainActivity and also finishes the settings
        // screen.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
