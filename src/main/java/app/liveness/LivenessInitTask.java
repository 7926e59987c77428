/*
 * Initializes a liveness session's library on whatever thread runs it. It attaches the session's
 * listener wrapper, picks up the sensor service and package name from the context, checks the
 * license file and then creates a handle from four model files. The outcome is reported once
 * through the listener: onInitialized on success, or onError with the failing ResultCode followed
 * by cancelling the library. A missing model file is reported as the ResultCode paired with it in
 * its ModelType.
 */
package app.liveness;

import android.content.Context;
import android.hardware.SensorManager;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ResultCode;

public class LivenessInitTask implements Runnable {
    public final LivenessSession session;
    public final Context context;
    public final String detectionModelFilePath;
    public final String frameSelectorModelFilePath;
    public final String hacknessModelFilePath;
    public final String alignmentModelFilePath;
    public final String val$licenseFilePath;

    @Override
    public void run() {
        LivenessSession livenessSession = this.session;
        LivenessLibrary livenessLibrary = livenessSession.mLibrary;
        Context context = this.context;
        String str = this.val$licenseFilePath;
        // The listener is set first so that a license or model failure below can still be reported
        // through it.
        livenessLibrary.mLiveListener = livenessSession.mListenerWrap;
        // A null context skips sensor and customer-id setup, but initialization still goes on.
        if (context != null) {
            livenessLibrary.mSensorManager = (SensorManager) context.getApplicationContext().getSystemService("sensor");
            livenessLibrary.mCustomerId = context.getPackageName();
            context.getApplicationContext();
        }
        ResultCode resultCode = livenessLibrary.checkLicense(str, null);
        if (resultCode == ResultCode.OK) {
            livenessLibrary.mStartTime = -1;
            // Runs only when the license check passed. resultCode is overwritten so the branch
            // below reports whichever step failed first.
            resultCode = livenessLibrary.createHandle(new ModelType(detectionModelFilePath, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND), new ModelType(alignmentModelFilePath, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND), new ModelType(frameSelectorModelFilePath, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND), new ModelType(hacknessModelFilePath, ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND));
        }
        if (resultCode == ResultCode.OK) {
            OnLivenessListener onLivenessListener = livenessLibrary.mLiveListener;
            if (onLivenessListener != null) {
                onLivenessListener.onInitialized();
            }
        } else {
            OnLivenessListener onLivenessListener = livenessLibrary.mLiveListener;
            if (onLivenessListener != null) {
                onLivenessListener.onError(resultCode);
            }
            livenessLibrary.cancel();
        }
    }

    /**
     * The parameter order (license path, detection, alignment, frame selector, hackness) differs
     * from the field order, so callers must follow the parameters.
     */
    public LivenessInitTask(LivenessSession livenessSession, Context context, String str, String detectionModelFilePath, String alignmentModelFilePath, String frameSelectorModelFilePath, String hacknessModelFilePath) {
        this.session = livenessSession;
        this.context = context;
        this.val$licenseFilePath = str;
        this.detectionModelFilePath = detectionModelFilePath;
        this.alignmentModelFilePath = alignmentModelFilePath;
        this.frameSelectorModelFilePath = frameSelectorModelFilePath;
        this.hacknessModelFilePath = hacknessModelFilePath;
    }
}
