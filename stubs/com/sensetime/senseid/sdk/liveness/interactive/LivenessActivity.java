package com.sensetime.senseid.sdk.liveness.interactive;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

/**
 * Stand-in for the SenseTime SenseID interactive liveness SDK's screen base (vendor AAR, served by no registry):
 * only the members MotionLivenessActivity calls. It opens no camera, so there is never a preview frame.
 */
public class LivenessActivity extends Activity {

    protected boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void initCameraView(int previewId, boolean frontCamera, Size previewSize, Size screenSize) {
    }

    protected byte[] getPreviewData() {
        return null;
    }

    protected int getCameraOrientation() {
        return 0;
    }

    protected int convertResultCode(ResultCode resultCode) {
        return resultCode == ResultCode.OK ? RESULT_OK : resultCode.ordinal() + 1;
    }
}
