/*
 * Checks that IdCardActivity, when its OCR licence is refused, finishes during onCreate. Its
 * result code must be neither RESULT_OK nor RESULT_CANCELED. Camera and storage permissions are
 * granted first, so a missing permission is not what ends the screen. The overlay view must
 * already exist by the time it finishes.
 */
package com.lorrenix.bentley.scan;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.scan.idcard.IdCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCardActivityTest {

    @Test
    public void refusedOcrLicenceEndsTheScanWithAFailure() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As Android does for a screen that finishes in onCreate: no start or resume follows.
        ActivityController<IdCardActivity> controller = Robolectric.buildActivity(IdCardActivity.class,
                IdCardActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).create();
        // Only create() has run, so every check sees the state onCreate left behind.
        IdCardActivity activity = controller.get();

        // The overlay being found shows the layout was inflated before the screen decided to
        // finish.
        assertNotNull(activity.findViewById(R.id.overlay));
        assertTrue(activity.isFinishing());
        // Together with the next assertion this demands a third result code, telling a failure
        // apart from both success and a user's cancel.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The controller is destroyed to close the lifecycle that create() opened.
        controller.destroy();
    }
}
