package com.lorrenix.bentley.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.photo.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanActivityTest {

    @Test
    public void aCodeReadSteadilyGoesBackToThePage() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        WebBridgeHelper.putCallbackExtras(intent, "onScan");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        // the decoder reports each frame; one glimpse is not enough
        activity.decodeComplete("https://127.0.0.1/car/88", 64, 100, 0);
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 3; i++) {
            activity.decodeComplete("https://127.0.0.1/car/88", 64, 100, 0);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        assertTrue(script.contains("onScan") && script.contains("127.0.0.1\\/car\\/88"));
    }

}
