/*
 * Robolectric tests for the QR scan screen. Each test starts ScanActivity with a web-bridge
 * callback named "onScan" in its intent. Each then checks that the decoded address comes back
 * inside the result intent's callback script. The first test feeds decodeComplete repeated
 * readings of the same text, and the second renders a code into a PNG and returns it as an album
 * pick. AppContext is handed the application in both before the activity is built.
 */
package com.lorrenix.bentley.photo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.photo.activity.ScanActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanActivityTest {

    @Test
    public void aCodeReadSteadilyGoesBackToThePage() {
        // Registered before buildActivity, so anything the activity's setup reads from AppContext
        // already finds the test application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        // The callback name stored here is what the result script must mention; the final
        // assertion looks for "onScan" in it.
        WebBridgeHelper.putCallbackExtras(intent, "onScan");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        // the decoder reports each frame; one glimpse is not enough
        activity.decodeComplete("https://127.0.0.1/car/88", 64, 100, 0);
        // A single reading leaves the screen open; the same text read four times in all (this one
        // plus the three in the loop) ends it with RESULT_OK.
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 3; i++) {
            activity.decodeComplete("https://127.0.0.1/car/88", 64, 100, 0);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        // The address is carried in the script with its slashes escaped, so the Java literal "\\/"
        // matches a backslash followed by a slash.
        assertTrue(script.contains("onScan") && script.contains("127.0.0.1\\/car\\/88"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCodeReadFromAnAlbumPictureGoesBackToThePage() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // The picture is written to the app's cache dir as a 300 by 300 PNG at quality 100 before
        // the activity exists.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            CodeUtils.createImage("https://127.0.0.1/car/89", 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        WebBridgeHelper.putCallbackExtras(intent, "onScan");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        // Request code 2 with RESULT_OK and a file Uri stand in for the album returning a picture;
        // no camera frame is decoded in this test.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String script = WebBridgeHelper.getCallbackCode(shadowOf(activity).getResultIntent());
        // The script doubles as the failure message, so a wrong or missing address shows in the
        // report.
        assertTrue(script, script.contains("onScan") && script.contains("127.0.0.1\\/car\\/89"));
    }
}
