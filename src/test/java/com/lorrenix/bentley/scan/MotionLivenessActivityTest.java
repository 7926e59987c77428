/*
 * Runs the refused-licence check on MotionLivenessActivity, built with the action list {0, 1}.
 * After create() alone, the pager_action view must exist and the screen must be finishing. Its
 * result code must be neither RESULT_OK nor RESULT_CANCELED. Camera and storage permissions are
 * granted beforehand, so their absence is not what ends it.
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
import com.lorrenix.bentley.scan.motion.MotionLivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionLivenessActivityTest {

    @Test
    public void refusedLivenessLicenceEndsTheCheckWithAFailure() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create() runs, as for a screen that finishes in onCreate; the controller is not
        // kept here, so no destroy follows.
        MotionLivenessActivity activity = Robolectric.buildActivity(MotionLivenessActivity.class,
                MotionLivenessActivity.newIntent(RuntimeEnvironment.getApplication(), new int[]{0, 1})).create().get();

        assertNotNull(activity.findViewById(R.id.pager_action));
        assertTrue(activity.isFinishing());
        // The two assertNotEquals together require a code other than success or cancel.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
