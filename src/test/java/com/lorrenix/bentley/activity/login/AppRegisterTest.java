/*
 * Walks registration across three screens. The first screen sends a code to the mobile and passes
 * the mobile and code on through its Intent. The second screen checks the name, then posts the
 * code, name and MD5 of the password, and opens the success screen. The success screen starts the
 * certification home with a from_register flag. The session is cleared after the test because a
 * session id is set here.
 */
package com.lorrenix.bentley.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.util.Md5Util;

import com.lorrenix.bentley.auth.activity.InfoAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void registerWithCodeThenNameAndPassword() throws Exception {
        Activity first = Robolectric.buildActivity(AppRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppRegisterActivity.class)).setup().get();
        ((EditText) first.findViewById(R.id.et_mobile)).setText("13900139000");
        first.findViewById(R.id.btn_code_send).performClick();
        Screens.await(backend, "v2/common/sendSecuCode.json");
        // The code request carries the mobile typed on the first screen.
        assertTrue(backend.requests("v2/common/sendSecuCode.json").get(0).contains("13900139000"));
        ((EditText) first.findViewById(R.id.et_code)).setText("123456");
        first.findViewById(R.id.btn_next).performClick();
        Intent next = Screens.waitForNext(first, 1000);

        // This is the only answer put that holds a session id, and the test expects that id, s-2,
        // to be held after registering.
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-2\",\"realName\":\"李四\"}");
        Activity second = Robolectric.buildActivity(AppRegisterNextActivity.class, next).setup().get();
        ((EditText) second.findViewById(R.id.et_pwd)).setText("abc12345");
        ((CheckBox) second.findViewById(R.id.already_read)).setChecked(true);
        second.findViewById(R.id.btn_register).performClick();
        Screens.settle(300);
        // the name is left empty: the screen asks for it and sends nothing
        assertEquals(second.getString(R.string.warn_realName_empty),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // With the name empty, no register request is recorded.
        assertTrue(backend.requests("v2/auth/register.json").isEmpty());

        ((EditText) second.findViewById(R.id.et_name)).setText("李四");
        second.findViewById(R.id.btn_register).performClick();
        Intent success = Screens.waitForNext(second, 5000);
        assertEquals(AppRegisterSucActivity.class.getName(), success.getComponent().getClassName());
        String body = backend.requests("v2/auth/register.json").get(0);
        // The register body carries the code from the first screen, the name, and the MD5 of the
        // password.
        assertTrue(body.contains("123456") && body.contains("李四") && body.contains(Md5Util.md5("abc12345")));
        assertEquals("s-2", SessionHolder.getSessionId());

        // the new user goes on to certification, on the auth home that knows it comes from registration
        Activity done = Robolectric.buildActivity(AppRegisterSucActivity.class, success).setup().get();
        done.findViewById(R.id.btn_auth).performClick();
        // The auth screen is not built; only the target and extra of the Intent the shadow
        // recorded are checked.
        Intent auth = shadowOf(done).getNextStartedActivity();
        assertEquals(InfoAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("from_register", false));
    }
}
