/*
 * Uses IndexActivity as a concrete login screen. The first click, with only the account filled in,
 * must raise the password prompt toast. The second click, with both fields filled in, must open
 * TradeOrderListActivity within three seconds. The test then checks that the login body holds the
 * MD5 of the password rather than its plain text, and that the session user keeps the typed
 * account as its mobile.
 */
package com.lorrenix.bentley.basicbiz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.trade.activity.IndexActivity;
import com.lorrenix.bentley.trade.activity.TradeOrderListActivity;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

/**
 * The password-login base that the module entry screens share: it checks both fields, logs in
 * with the hashed password, keeps the user in the session and hands over to the module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractLoginActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aLoginWithBothFieldsKeepsTheUserAndOpensTheModule() throws Exception {
        // Stubbed before the activity is built, so the first login request gets this reply.
        backend.put("v1/user/login.json", "{\"sessionId\":\"s-1\",\"userId\":7}");
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_et)).setText("13800000000");
        activity.findViewById(R.id.login_btn).performClick();
        // A missing password is reported by toast only.
        assertEquals("请输入密码", Screens.toast());

        ((EditText) activity.findViewById(R.id.password_et)).setText("abc123");
        activity.findViewById(R.id.login_btn).performClick();
        // Waits up to 3000 ms for the next started activity.
        Intent next = Screens.waitForNext(activity, 3000);
        assertEquals(TradeOrderListActivity.class.getName(), next.getComponent().getClassName());
        String body = backend.requests("v1/user/login.json").get(0);
        // The password field must hold the digest from Md5Util, in quotes.
        assertTrue(body, body.contains("\"password\":\"" + Md5Util.md5("abc123") + "\""));
        // The reply has no mobile, so the value in the session comes from the typed account.
        assertEquals("13800000000", SessionHolder.getUser().mMobile);
    }
}
