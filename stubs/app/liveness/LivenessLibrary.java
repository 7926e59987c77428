package app.liveness;

import android.hardware.SensorManager;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ResultCode;

/**
 * Stand-in for the liveness SDK's native library wrapper (vendor code, served by no registry). Its
 * licence check stays in force: every licence is refused, so no detection handle is ever made.
 */
public class LivenessLibrary {
    public OnLivenessListener mLiveListener;
    public SensorManager mSensorManager;
    public String mCustomerId;
    public long mStartTime;

    public ResultCode checkLicense(String licenseFilePath, String licenseContent) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public ResultCode createHandle(ModelType detection, ModelType alignment, ModelType frameSelector, ModelType hackness) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public void cancel() {
    }
}
