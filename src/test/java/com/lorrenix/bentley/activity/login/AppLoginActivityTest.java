/*
 * Tests the password login screen against a backend stub, with the screen freshly built with
 * need_go_main before each test. A fill helper types the mobile and password, ticks the agreement
 * box and clicks login. Each test then checks where the answer leads: a refusal toast,
 * MainActivity, the first-password screen, an account error dialog, or registration. The session
 * lives in the static SessionHolder, so it is cleared both before and after each test.
 */
package com.lorrenix.bentley.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLoginActivityTest {

    private BackendStub backend;
    // after the consent or a login the app starts Bugly, whose crash handler would outlive the test
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Activity activity;

    @Before
    public void setUp() {
        // Clears the static session before the screen is built, so a session id left from another
        // test cannot affect it.
        SessionHolder.clear();
        backend = BackendStub.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLoginActivity.class).putExtra("need_go_main", true);
        activity = Robolectric.buildActivity(AppLoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * The agreement box is ticked on every call, so these tests never reach the agreement check.
     */
    private void fill(String mobile, String password) {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.already_read)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        Screens.save(activity, "login");
        fill("13800138000", "");
        Screens.settle(300);
        assertEquals("请输入密码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // An empty password is stopped on the device, and no login request is recorded.
        assertTrue(backend.requests("v1/user/login.json").isEmpty());
    }

    @Test
    public void passwordLoginReachesMain() throws Exception {
        // firstLoginState 0 leads to MainActivity, and the returned session id is kept.
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-1\",\"realName\":\"张三\",\"firstLoginState\":0}");
        fill("13800138000", "abc12345");
        Intent next = Screens.waitForNext(activity, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String body = backend.requests("v1/user/login.json").get(0);
        // The mobile is sent as typed and the password as its MD5 digest.
        assertTrue(body.contains("13800138000") && body.contains(Md5Util.md5("abc12345")));
        assertEquals("s-1", SessionHolder.getSessionId());
    }

    @Test
    public void firstLoginSetsPassword() throws Exception {
        // firstLoginState 1 leads to the first-password screen instead of the main screen.
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-1\",\"firstLoginState\":1}");
        fill("13800138000", "abc12345");
        Intent next = Screens.waitForNext(activity, 5000);
        assertEquals(AppFirstPwdActivity.class.getName(), next.getComponent().getClassName());

        Activity firstPwd = Robolectric.buildActivity(AppFirstPwdActivity.class, next).setup().get();
        // the password given at first is not taken again
        ((EditText) firstPwd.findViewById(R.id.et_pwd)).setText("abc12345");
        ((EditText) firstPwd.findViewById(R.id.et_pwd_reset)).setText("abc12345");
        firstPwd.findViewById(R.id.btn_submit).performClick();
        // Reusing the password from the login is refused with a toast.
        assertEquals("请输入新密码", Screens.toast());
        ((EditText) firstPwd.findViewById(R.id.et_pwd)).setText("mynew888");
        ((EditText) firstPwd.findViewById(R.id.et_pwd_reset)).setText("mynew888");
        firstPwd.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/resetPwd/resetLoginPwd.json");
        // After a successful reset the session id becomes empty, and the wait is keyed on that
        // before the body is read.
        Screens.until(() -> "".equals(SessionHolder.getSessionId()));
        String body = backend.requests("v1/resetPwd/resetLoginPwd.json").get(0);
        // The reset body carries the MD5 digests of both the old and the new password.
        assertTrue(body.contains(Md5Util.md5("abc12345")) && body.contains(Md5Util.md5("mynew888")));
        assertEquals("", SessionHolder.getSessionId());
    }

    @Test
    public void accountErrorShowsDialogAndUnknownAccountRegisters() throws Exception {
        // Error 301 shows a dialog whose text is fixed by the app, not the server's message.
        backend.putError("v1/user/login.json", "301", "账号异常");
        fill("13800138000", "abc12345");
        Screens.until(() -> "您的账号存在异常，请联系客服".equals(((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号存在异常，请联系客服", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The same screen is reused: the stub now answers 302, and the second fill overwrites both
        // fields.
        backend.putError("v1/user/login.json", "302", "账号不存在");
        fill("13900139000", "abc12345");
        Intent next = Screens.waitForNext(activity, 3000);
        assertEquals(AppRegisterActivity.class.getName(), next.getComponent().getClassName());
        // An unknown account opens registration, passing the typed mobile as extra_mobile.
        assertEquals("13900139000", next.getStringExtra("extra_mobile"));
    }
}
