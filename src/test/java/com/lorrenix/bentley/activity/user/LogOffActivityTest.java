/*
 * Tests account deletion. A helper walks from the account-safety screen to the log-off screen,
 * confirms the dialog and returns whatever screen starts next. The tests vary the
 * checkCanDelUser.json answer. When deletion is allowed, the user lands on login, delUser.json is
 * called once and the session id is emptied. When refused, the reasons appear on a failure screen
 * and delete is never called. A screen destroyed while its check is in flight must start nothing.
 */
package com.lorrenix.bentley.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LogOffActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * Waits with a limit of 3000 for the next started screen. It returns null if nothing starts,
     * so callers calling getComponent on it would fail with a NullPointerException rather than an
     * assertion.
     */
    private Intent confirmLogOff() throws Exception {
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.findViewById(R.id.btn_account_logoff).performClick();
        // Building the log-off screen from the intent the safety screen started also proves that
        // button leads there.
        LogOffActivity activity = Robolectric.buildActivity(LogOffActivity.class, Screens.waitForNext(safe, 1000)).setup().get();
        activity.findViewById(R.id.logoff_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Screens.waitForNext(activity, 3000);
    }

    @Test
    public void accountThatMayGoIsDeletedAndLoggedOut() throws Exception {
        backend.put("v5/auth/checkCanDelUser.json", "{\"canDelete\":true}");
        // The delete answer is a plain true rather than a JSON object string.
        backend.put("v5/auth/delUser.json", true);
        assertEquals(AppLoginActivity.class.getName(), confirmLogOff().getComponent().getClassName());
        assertEquals(1, backend.requests("v5/auth/delUser.json").size());
        // After deletion the session id reads as an empty string, not null.
        assertEquals("", SessionHolder.getSessionId());
    }

    @Test
    public void refusedDeletionShowsReasons() throws Exception {
        backend.put("v5/auth/checkCanDelUser.json", "{\"canDelete\":false,\"reasonList\":[\"有未完成的订单\",\"钱包余额未提现\"]}");
        Intent fail = confirmLogOff();
        assertEquals(LogOffFailActivity.class.getName(), fail.getComponent().getClassName());
        assertTrue(backend.requests("v5/auth/delUser.json").isEmpty());
        LogOffFailActivity reasons = Robolectric.buildActivity(LogOffFailActivity.class, fail).setup().get();
        // The two reasons are joined with a blank line between them: the first, two line breaks,
        // then the second.
        assertEquals("有未完成的订单\n\n钱包余额未提现", ((TextView) reasons.findViewById(R.id.reason)).getText().toString());
    }

    @Test
    public void aScreenClosedBeforeTheCheckAnswersOpensNothing() throws Exception {
        backend.put("v5/auth/checkCanDelUser.json", "{\"canDelete\":false,\"reasonList\":[\"有未完成的订单\"]}");
        // The controller is kept so the activity can later be taken through pause, stop and
        // destroy.
        ActivityController<LogOffActivity> controller = Robolectric.buildActivity(LogOffActivity.class).setup();
        LogOffActivity activity = controller.get();
        activity.findViewById(R.id.logoff_btn).performClick();
        // Idling the main looper lets the confirmation dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the tap on through the main looper: that one task sends the check
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();
        // Destroyed before the answer is handled, the screen must start neither the failure screen
        // nor any other.
        assertNull(Screens.waitForNext(activity, 1000));
    }
}
