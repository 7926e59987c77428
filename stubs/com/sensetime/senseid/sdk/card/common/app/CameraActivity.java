package com.sensetime.senseid.sdk.card.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

/**
 * Stand-in for the SenseTime SenseID card SDK's camera screen base (vendor AAR, served by no registry):
 * only the members IdCardActivity calls. It opens no camera, so there is never a preview frame.
 */
public class CameraActivity extends Activity {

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

    protected Size getPreviewSize() {
        return new Size(0, 0);
    }

    protected int getCameraOrientation() {
        return 0;
    }

    protected int convertResultCode(ResultCode resultCode) {
        return resultCode == ResultCode.OK ? RESULT_OK : resultCode.ordinal() + 1;
    }
}
