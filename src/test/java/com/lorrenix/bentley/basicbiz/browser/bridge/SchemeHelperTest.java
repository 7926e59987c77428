package com.lorrenix.bentley.basicbiz.browser.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.logistics.activity.LogisticsHomeActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A native-jump link given to the browser opens the native screen of its route code (53, the
 * logistics home) instead of a web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeHelperTest {

    @Test
    public void nativeJumpLinkOpensTheNativeScreen() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // No WebActivity is built here: the intent read from the caller's shadow must already name
        // the native screen, so openUrl itself chooses the route.
        ModuleLocator.getBrowserModule().openUrl(host, "demo://b.dealer.example/params?type=nativeJump&value=53");
        assertEquals(LogisticsHomeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
