package com.symetor.facelib;

import android.app.Activity;
import android.os.Bundle;

import com.tendyron.liveness.impl.OnDetectResultListener;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.CcbIntentActivity (vendor AAR, served by no
 * registry), the camera screen of the liveness check. This one has no camera and no liveness model:
 * it refuses, reporting a failed detection to the listener, and closes.
 */
public class CcbIntentActivity extends Activity {

    private static OnDetectResultListener listener;

    public static void setOnDetectResultListener(OnDetectResultListener onDetectResultListener) {
        listener = onDetectResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener != null) {
            listener.onDetectResult("1202", "liveness not verified");
        }
        finish();
    }
}
