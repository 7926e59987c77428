/*
 * Opens the city list as the "switch city" screen with source "source_location", twice in one
 * test: before and after the location permissions are granted. The computation scheduler is
 * replaced by a TestScheduler, so the 8-second wait passes by advancing the clock instead of
 * sleeping. tearDown resets RxJavaHooks. Shown text is found by searching the window's views for
 * the given string.
 */
package com.lorrenix.bentley.basic.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The car detail's "switch city" opens the city list on the located city. Without the location
 * permission it says so and lists the east; with it, the location SDK (a stand-in that finds no
 * fix) runs into the 8 s fallback, and the screen says the location failed and lists the east.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {

    @After
    public void tearDown() {
        // RxJavaHooks is static, so without the reset the TestScheduler hook would stay in place
        // for later tests in the same JVM.
        RxJavaHooks.reset();
    }

    /**
     * Builds a fresh city screen each call and lets 100 ms of start-up work settle before the
     * checks.
     */
    private static Activity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalCitySelectActivity.class)
                .putExtra("source", "source_location").putExtra("title", "切换城市");
        Activity activity = Robolectric.buildActivity(UniversalCitySelectActivity.class, intent).setup().get();
        Screens.settle(100);
        return activity;
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, anywhere
     * in the window, so true means it is shown somewhere on screen.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void withNoFixTheCityListFallsBackToTheEast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        // Stored as true before either screen is opened, and left in place for both.
        LocalStorage.putBoolean("pre_agree", true);
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns clock, so its timers move only
        // when advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);

        Activity denied = open();
        // No permission has been granted yet, so the toast reports that location is disabled and
        // the fallback list still appears.
        assertEquals("定位权限被禁用", Screens.toast());
        assertEquals(true, shows(denied, "江苏"));

        // Granted on the application's shadow, so the second screen sees both permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity located = open();
        assertEquals(true, shows(located, "定位中..."));
        // Moves the clock exactly 8 s forward, onto the fallback deadline.
        clock.advanceTimeBy(8, TimeUnit.SECONDS);
        Screens.until(() -> "定位失败".equals(Screens.toast()) && shows(located, "江苏"));
        assertEquals("定位失败", Screens.toast());
        // The "locating" text must be gone once the failure is reported.
        assertEquals(false, shows(located, "定位中..."));
        assertEquals(true, shows(located, "江苏"));
        // The common_address_rb view stays hidden after the failed fix.
        assertEquals(View.GONE, located.findViewById(R.id.common_address_rb).getVisibility());
    }
}
