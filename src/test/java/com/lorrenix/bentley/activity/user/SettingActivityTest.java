/*
 * Exercises the settings screen and the screens it opens. Before each test a BackendStub is
 * started, a user with session "s-1" is put in SessionHolder, and a SettingActivity is built.
 * tearDown stops the backend and clears the session, so no test's user or recorded requests carry
 * into the next. An entry's target screen is reached by reading the intent the click started and
 * building that activity from it, which lets a test walk two screens deep. Covered are logout, the
 * about page and its dial link, cache clearing with cancel and confirm, the invite share and its
 * login fallback, the agreement page and the permission rows.
 */
package com.lorrenix.bentley.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.db.UploadImageStore;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    private BackendStub backend;
    /**
     * Built in setUp only after the user is set, so the screen is created with a session present.
     */
    private SettingActivity activity;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /** Clicks the entry and starts the screen it opens. */
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Robolectric records the started intent instead of launching it. The target class is
        // therefore loaded by the name in the intent's component and built with that same intent,
        // so it gets the extras the source put there; 1000 is the bound passed to
        // Screens.waitForNext.
        Intent next = Screens.waitForNext(from, 1000);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /**
     * Presses the positive button of the newest dialog, then calls Screens.settle(0) before the
     * caller's next assertion; the cast throws ClassCastException if that dialog is not an
     * AlertDialog.
     */
    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        Screens.save(activity, "settings");
        activity.findViewById(R.id.setting_quit).performClick();
        confirm();
        // Logging out must leave an empty session id, compared with "" rather than null; login
        // must start and settings must be finishing.
        assertEquals("", SessionHolder.getSessionId());
        assertEquals(AppLoginActivity.class.getName(), Screens.waitForNext(activity, 1000).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndDialsService() throws Exception {
        // The dial intent is registered with the package manager first, so resolving exactly this
        // intent, tel: data included, returns a match; the ResolveInfo carries only a package
        // name.
        Intent dialer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.customer_mobile)));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dialer, info);
        Activity about = open(activity, R.id.setting_about);
        // The version label is compared with a fixed string, so this line has to change whenever
        // the shown version does.
        assertEquals("V8.5.19", ((TextView) about.findViewById(R.id.vision)).getText().toString());
        about.findViewById(R.id.footer_phone).performClick();
        // The footer click is followed through the shadow's record of started activities; the dial
        // intent's action and tel: data are checked there.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.customer_mobile), dial.getDataString());
    }

    @Test
    public void clearCacheEmptiesUploadRecordsAfterConfirm() throws Exception {
        // One upload record is saved under md5-a first, so the list from findByMd5Path goes from
        // size 1 after cancel to empty after confirm.
        UploadImageStore.getInstance().save("md5-a", "http://127.0.0.1/a.jpg");
        activity.findViewById(R.id.setting_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, UploadImageStore.getInstance().findByMd5Path("md5-a").size());
        activity.findViewById(R.id.setting_clear_cache).performClick();
        confirm();
        assertTrue(UploadImageStore.getInstance().findByMd5Path("md5-a").isEmpty());
        assertEquals("已清空缓存数据", Screens.toast());
    }

    @Test
    public void inviteSharesTheServersLink() throws Exception {
        // The invite endpoint answers with titles and a link; the share dialog is polled for only
        // after the request has been awaited.
        backend.put("v1/center/inviteRegister.json", "{\"mainTitle\":\"邀请好友\",\"subTitle\":\"注册得礼包\",\"inviteRegisterUrl\":\"http://127.0.0.1/invite\"}");
        activity.findViewById(R.id.setting_invite).performClick();
        Screens.await(backend, "v1/center/inviteRegister.json");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());

        // without a session the entry leads to login instead
        SessionHolder.clear();
        // With the session cleared, the click must go straight to login.
        activity.findViewById(R.id.setting_invite).performClick();
        assertEquals(AppLoginActivity.class.getName(), Screens.waitForNext(activity, 1000).getComponent().getClassName());
        // Still one request: the click made without a session never reached the server.
        assertEquals(1, backend.requests("v1/center/inviteRegister.json").size());
    }

    @Test
    public void inviteAfterAnotherUserLogsInAsksTheServerForThatUsersLink() throws Exception {
        // The replies for the two users differ only in the u query of their link, so the test
        // counts requests instead of reading the link.
        backend.put("v1/center/inviteRegister.json", "{\"mainTitle\":\"邀请好友\",\"inviteRegisterUrl\":\"http://127.0.0.1/invite?u=1\"}");
        activity.findViewById(R.id.setting_invite).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // This count is the baseline; the second user's click must raise it by one, so the link is
        // asked for again and not reused from the first answer.
        int asked = backend.requests("v1/center/inviteRegister.json").size();

        UserInfo other = new UserInfo();
        other.mSessionId = "s-2";
        SessionHolder.setUser(other);
        backend.put("v1/center/inviteRegister.json", "{\"mainTitle\":\"邀请好友\",\"inviteRegisterUrl\":\"http://127.0.0.1/invite?u=2\"}");
        activity.findViewById(R.id.setting_invite).performClick();
        // The test ends on this condition, e.g. 2 requests if the first click made one.
        Screens.until(() -> backend.requests("v1/center/inviteRegister.json").size() == asked + 1);
    }

    @Test
    public void agreementOpensItsPage() throws Exception {
        // The legal page is built from the intent the settings entry starts; its privacy button
        // must open WebActivity with a url ending in pathName=privateProtocol.
        Activity legal = open(activity, R.id.legal_law);
        legal.findViewById(R.id.btn_legal_privacy).performClick();
        Intent page = shadowOf(legal).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("pathName=privateProtocol"));
    }

    @Test
    public void privacyShowsPermissionsAndLeadsToSystemSettings() throws Exception {
        // Only CAMERA is granted, so the camera row must read as enabled and not be clickable,
        // while the ungranted location row offers a link to settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Two hops: the privacy entry on settings, then that screen's system-permission button.
        Activity privacy = open(open(activity, R.id.setting_private), R.id.btn_system_permission);
        TextView camera = privacy.findViewById(R.id.privacy_camera);
        TextView gps = privacy.findViewById(R.id.privacy_gps);
        assertEquals("已开启", camera.getText().toString());
        assertFalse(camera.isClickable());
        assertEquals("去设置", gps.getText().toString());
        gps.performClick();
        Intent settings = shadowOf(privacy).getNextStartedActivity();
        // The location row must open the app's detail page in system settings, addressed by a
        // package: URI built from the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + privacy.getPackageName(), settings.getDataString());
        // account safety leads to the same screen
        assertTrue(open(open(activity, R.id.setting_account_safe), R.id.btn_privacy_setting) instanceof PrivacySettingActivity);
    }
}
