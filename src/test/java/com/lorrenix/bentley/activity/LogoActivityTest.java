/*
 * Robolectric tests of LogoActivity's launch flow, with a BackendStub answering the requests. They
 * cover the privacy consent dialog, the welcome pages, the splash with a start-page image, and the
 * update offer. Each test seeds the LocalStorage flags pre_agree, main_show_agreement and
 * show_guide to choose where the launch begins. Screens.waitForNext then runs the main looper
 * until the activity starts another one.
 */
package com.lorrenix.bentley.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.AppInfoUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.BackendStub;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private BackendStub backend;
    /**
     * The default uncaught-exception handler from before the test, put back in tearDown.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // A static flag that survives between tests, so it is cleared here before the tests check
        // whether push was started.
        JPushInterface.started = false;
        backend = BackendStub.start();
        // Answers the version check with need_update 0, so launches do not stop at the update
        // dialog unless a test replaces this reply.
        backend.put("/v1/version/checkNew.json", "{\"need_update\":0,\"version\":\"8.5.19\"}");
    }

    @After
    public void tearDown() {
        backend.stop();
        // consent starts the crash reporter, whose handler would end the whole test JVM on a later test's error
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * ACTION_MAIN without a launcher category is enough for LogoActivity to start its flow.
     */
    private Activity launch() {
        return Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void firstLaunchGoesOnOnlyAfterConsent() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No next screen within 2500 ms, and push not started, shows that nothing goes on while
        // the consent dialog is open.
        assertNull(Screens.waitForNext(activity, 2500));
        assertFalse(JPushInterface.started);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(0) still runs one 50 ms looper step, because its do-while body runs before the
        // check 50 < 0 ends it.
        Screens.settle(0);
        assertTrue(LocalStorage.getBoolean("pre_agree", false));
        assertEquals(1, LocalStorage.getInt("main_show_agreement", 0));
        assertTrue(JPushInterface.started);

        ArrayList<View> skip = new ArrayList<>();
        activity.findViewById(R.id.view_welcome).findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view whose text is 跳过 inside the welcome view to leave the pages.
        skip.get(0).performClick();
        Intent next = Screens.waitForNext(activity, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusalLeaves() throws Exception {
        Activity activity = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One looper step lets the refusal take effect before the activity is checked.
        Screens.settle(0);
        assertTrue(activity.isFinishing());
        // A refusal leaves pre_agree unset, so the next launch asks again.
        assertFalse(LocalStorage.getBoolean("pre_agree", false));

        // The welcome pages wait for the launch that gets the consent; that one uses them up.
        Activity second = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleMainLooper is used instead of waitForNext because the welcome view is checked inside
        // the same activity.
        ShadowLooper.idleMainLooper();
        assertTrue(second.findViewById(R.id.view_welcome).isShown());
        // show_guide is stored as the current version name once the welcome pages are shown.
        assertEquals(AppInfoUtils.getVersionName(), LocalStorage.getString("show_guide", null));
    }

    @Test
    public void secondLaunchShowsSplashAndReachesMain() throws Exception {
        LocalStorage.putBoolean("pre_agree", true);
        LocalStorage.putInt("main_show_agreement", 1);
        // These three flags skip both the consent dialog and the welcome pages.
        LocalStorage.putString("show_guide", AppInfoUtils.getVersionName());
        // One start page with an image URL, which the splash is expected to request and cache.
        backend.put("/v2/common/loadStartPage.json",
                "{\"startPageList\":[{\"loadingUrl\":\"http://127.0.0.1/start.png\",\"adName\":\"新车上架\",\"adURL\":\"http://127.0.0.1/ad\"}]}");

        Activity activity = launch();
        // The iv_logo view shows that the splash layout is in place.
        assertNotNull(activity.findViewById(R.id.iv_logo));
        Intent next = Screens.waitForNext(activity, 6000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start-page request body is expected to carry keyId 3.
        assertTrue(backend.requests("/v2/common/loadStartPage.json").get(0).contains("\"keyId\":3"));
        // The first image URL is expected to be cached under logo_urls for later launches.
        assertEquals("http://127.0.0.1/start.png", LocalStorage.getStringList("logo_urls", null).get(0));
    }

    @Test
    public void updateCheckOffersNewerVersion() throws Exception {
        LocalStorage.putBoolean("pre_agree", true);
        LocalStorage.putString("show_guide", AppInfoUtils.getVersionName());
        // need_update 1 with force_update 0 is expected to offer the update with an option to skip
        // it.
        backend.put("/v1/version/checkNew.json",
                "{\"need_update\":1,\"force_update\":0,\"version\":\"8.6.0\",\"text\":\"修复了一些问题\",\"download\":\"http://127.0.0.1/app.apk\",\"md5\":\"0\"}");

        Activity activity = launch();
        // No next screen within 4000 ms shows that the launch waits on the update dialog.
        assertNull(Screens.waitForNext(activity, 4000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Saves the dialog over the screen to target/screens/test_update_offered.png.
        Screens.save(activity, "test_update_offered");
        // "暂不更新" goes on to the main screen
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), Screens.waitForNext(activity, 2000).getComponent().getClassName());
    }
}
