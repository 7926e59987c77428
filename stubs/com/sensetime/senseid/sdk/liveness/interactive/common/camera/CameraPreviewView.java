package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the SenseTime SenseID liveness SDK's camera preview: a plain view, no camera. */
public class CameraPreviewView extends View {

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
