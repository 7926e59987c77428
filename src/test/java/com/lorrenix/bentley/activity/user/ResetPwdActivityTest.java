/*
 * Drives the reset-password screen under Robolectric, with a BackendStub started before each test
 * and stopped after it. A confirmation that differs from the new password must raise a warning
 * toast. A matching pair must post both passwords, as Md5Util digests, to the reset endpoint and
 * show an AlertDialog. The positive button of that dialog must start AppLoginActivity.
 */
package com.lorrenix.bentley.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fills the three fields and presses submit; the new-password field is always "newpass66", so
     * the pair matches only when again is that same value, as in the second call below.
     */
    private void fill(Activity activity, String origin, String again) {
        ((EditText) activity.findViewById(R.id.et_origin)).setText(origin);
        ((EditText) activity.findViewById(R.id.et_new)).setText("newpass66");
        ((EditText) activity.findViewById(R.id.et_again)).setText(again);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void changedPasswordLeadsToLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        fill(activity, "oldpass11", "newpass77");
        // The text is read from the toast's own tv_toast view, so this compares the warning string
        // itself and not just that some toast appeared.
        assertEquals(activity.getString(R.string.warn_re_password_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        fill(activity, "oldpass11", "newpass66");
        // The request body is read only after the endpoint has been awaited and the dialog has
        // been seen showing.
        Screens.await(backend, "v1/resetPwd/resetLoginPwd.json");
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String body = backend.requests("v1/resetPwd/resetLoginPwd.json").get(0);
        // Both passwords must be in the body as their Md5Util digests, old and new.
        assertTrue(body.contains(Md5Util.md5("oldpass11")) && body.contains(Md5Util.md5("newpass66")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AppLoginActivity.class.getName(), Screens.waitForNext(activity, 1000).getComponent().getClassName());
    }
}
