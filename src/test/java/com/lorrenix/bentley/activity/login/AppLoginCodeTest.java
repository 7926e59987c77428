/*
 * Covers login by SMS code. The login screen hands its typed mobile to the code screen through the
 * Intent it starts. The code screen refuses to send a voice code until the agreement is ticked,
 * then sends voice and text code requests of type "10". It posts the login with the code and
 * finishes. The login screen then starts MainActivity, and the session and saved mobile reflect
 * the code screen's number. The session is cleared before and after each test.
 */
package com.lorrenix.bentley.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AppLoginCodeTest {

    private BackendStub backend;
    // after the consent or a login the app starts Bugly, whose crash handler would outlive the test
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() {
        SessionHolder.clear();
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void smsCodeLoginReachesMain() throws Exception {
        // The code screen is reached from this login screen, and the test later waits on the login
        // screen for the Intent that opens the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLoginActivity.class).putExtra("need_go_main", true);
        Activity login = Robolectric.buildActivity(AppLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13600136000");
        // The captured Intent carries the mobile typed here, which the code screen shows in its
        // own field.
        login.findViewById(R.id.to_phone_login).performClick();
        Intent codeIntent = Screens.waitForNext(login, 1000);

        // The login answer must be in place before the code screen sends its login request.
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-3\",\"realName\":\"王五\",\"firstLoginState\":0}");
        Activity code = Robolectric.buildActivity(AppLoginCodeActivity.class, codeIntent).setup().get();
        assertEquals("13600136000", ((EditText) code.findViewById(R.id.et_mobile)).getText().toString());
        // a voice code is sent only once the agreement is accepted
        code.findViewById(R.id.btn_voice_send).performClick();
        assertEquals("请先阅读并同意隐私协议", Screens.toast());
        ((CheckBox) code.findViewById(R.id.already_read)).setChecked(true);
        code.findViewById(R.id.btn_voice_send).performClick();
        Screens.await(backend, "v2/common/sendSecuCodeByVoice.json");
        // Exactly one voice request is recorded, and its type is the string "10", not a number.
        assertEquals(1, backend.requests("v2/common/sendSecuCodeByVoice.json").size());
        assertTrue(backend.requests("v2/common/sendSecuCodeByVoice.json").get(0).contains("\"type\":\"10\""));
        code.findViewById(R.id.btn_code_send).performClick();
        Screens.await(backend, "v2/common/sendSecuCode.json");
        // The text code request uses the same type "10".
        assertTrue(backend.requests("v2/common/sendSecuCode.json").get(0).contains("\"type\":\"10\""));

        ((EditText) code.findViewById(R.id.et_code)).setText("112233");
        code.findViewById(R.id.btn_next).performClick();
        Screens.await(backend, "v1/user/login.json");
        Screens.until(code::isFinishing);
        assertTrue(code.isFinishing());
        // The login request carries the code typed on the code screen.
        assertTrue(backend.requests("v1/user/login.json").get(0).contains("112233"));
        // the login screen takes the answer over and opens the main screen
        assertEquals(MainActivity.class.getName(), Screens.waitForNext(login, 3000).getComponent().getClassName());
        // The session id comes from the answer put before the code screen was built.
        assertEquals("s-3", SessionHolder.getSessionId());
    }

    @Test
    public void theNumberTheCodeWentToIsSaved() throws Exception {
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-3\",\"firstLoginState\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLoginActivity.class).putExtra("need_go_main", true);
        Activity login = Robolectric.buildActivity(AppLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13600136000");
        // the number is changed on the code screen; the login answer names none
        Activity code = Robolectric.buildActivity(AppLoginCodeActivity.class, AppLoginCodeActivity.createIntent(login, "13600136111")).setup().get();
        ((CheckBox) code.findViewById(R.id.already_read)).setChecked(true);
        ((EditText) code.findViewById(R.id.et_code)).setText("112233");
        code.findViewById(R.id.btn_next).performClick();
        // The return value is ignored; the call only waits until the login screen has gone on.
        Screens.waitForNext(login, 3000);
        // The number from the code screen's Intent, not the one typed on the login screen, ends up
        // in both the session user and UserPrefs.
        assertEquals("13600136111", SessionHolder.getUser().mMobile);
        assertEquals("13600136111", UserPrefs.getMobile());
    }
}
