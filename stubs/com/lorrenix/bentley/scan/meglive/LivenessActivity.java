package com.lorrenix.bentley.scan.meglive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Megvii liveness screen (the vendor's sample code on its FaceID SDK, which no
 * registry serves). It checks no face: it closes at once as cancelled.
 */
public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
