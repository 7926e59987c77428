package com.lorrenix.bentley.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.login.AppLoginActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertEquals("", SessionHolder.getSessionId());
        assertEquals(AppLoginActivity.class.getName(), Screens.waitForNext(activity, 1000).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
