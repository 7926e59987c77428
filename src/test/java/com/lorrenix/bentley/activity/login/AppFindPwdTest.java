/*
 * Walks the password recovery flow. The first screen sends the mobile and code and gets a token,
 * and the second screen, built from the Intent the first one starts, sends that token back along
 * with the new password. The second screen refuses a short password with a toast before anything
 * is sent. The password goes out as its MD5 digest, and a successful reset closes the screen.
 */
package com.lorrenix.bentley.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AppFindPwdTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void codeGivesTokenThenNewPasswordIsSet() throws Exception {
        // The token t-9 in this answer must show up later in the reset request, which ties the two
        // screens together.
        backend.put("v1/auth/retrievePasswordAuth.json", "{\"token\":\"t-9\"}");
        Activity first = Robolectric.buildActivity(AppFindPwdActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_mobile)).setText("13700137000");
        ((EditText) first.findViewById(R.id.et_code)).setText("654321");
        first.findViewById(R.id.btn_next).performClick();
        // Waits for the next screen's Intent and checks that it targets AppFindPwdNextActivity,
        // then confirms the code was sent.
        Intent next = Screens.waitForNext(first, 5000);
        assertEquals(AppFindPwdNextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.requests("v1/auth/retrievePasswordAuth.json").get(0).contains("654321"));

        Activity second = Robolectric.buildActivity(AppFindPwdNextActivity.class, next).setup().get();
        // too short a password is refused before anything is sent
        ((EditText) second.findViewById(R.id.et_pwd)).setText("abc");
        second.findViewById(R.id.btn_ensure).performClick();
        // The expected text comes from the app's string resource, so the check follows the
        // resource and not a copied literal.
        assertEquals(second.getString(R.string.warn_password_length_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) second.findViewById(R.id.et_pwd)).setText("newpass123");
        second.findViewById(R.id.btn_ensure).performClick();
        Screens.await(backend, "v1/auth/retrievePasswordReset.json");
        Screens.until(second::isFinishing);
        String body = backend.requests("v1/auth/retrievePasswordReset.json").get(0);
        // The body is compared with Md5Util's digest of the new password, not with the plain text.
        assertTrue(body.contains("t-9") && body.contains(Md5Util.md5("newpass123")));
        assertTrue(second.isFinishing());
    }
}
