/*
 * Checks that the notification switch keeps the stored IS_NOTIFY_OPEN flag and
 * JPushInterface.started in step with its state. started is set to true before the screen is
 * built, and the box must then show as checked.
 */
package com.lorrenix.bentley.activity.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.service.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingNotificationActivityTest {

    @Test
    public void pushTurnsOffAndOn() {
        JPushInterface.started = true;
        Activity activity = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        CheckBox push = activity.findViewById(R.id.text_notify_cb);
        assertTrue(push.isChecked());

        push.performClick();
        assertFalse(push.isChecked());
        // Each read passes the default opposite to the expected value, so the assertion fails if
        // the key was never written.
        assertFalse(LocalStorage.getBoolean("IS_NOTIFY_OPEN", true));
        assertFalse(JPushInterface.started);

        push.performClick();
        assertTrue(LocalStorage.getBoolean("IS_NOTIFY_OPEN", false));
        assertTrue(JPushInterface.started);
    }
}
