package app.liveness;

import android.content.Context;
import android.hardware.SensorManager;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ResultCode;

/**
 * Constructor arguments run license, detection, alignment, frame selector, then hackness path.
 * This order differs from the field order.
 */
public class LivenessInitTask implements Runnable {
    public final LivenessSession this$0;
    public final Context val$context;
    public final String val$detectionModelFilePath;
    public final String val$framgeSelectorModelFilePath;
    public final String val$hacknessModelFilePath;
    public final String val$alignmentModelFilePath;
    public final String val$licenseFilePath;

    @Override
    public void run() {
        LivenessSession livenessSession = this.this$0;
        LivenessLibrary livenessLibrary = livenessSession.mLibrary;
        Context context = this.val$context;
        String str = this.val$licenseFilePath;
        String str2 = this.val$detectionModelFilePath;
        String str3 = this.val$alignmentModelFilePath;
        String str4 = this.val$framgeSelectorModelFilePath;
        String str5 = this.val$hacknessModelFilePath;
        // The listener is attached before any check, so both onInitialized and onError reach it.
        livenessLibrary.mLiveListener = livenessSession.mListenerWrap;
        // A null context skips setting the sensor manager and customer id, but initialization
        // still continues.
        if (context != null) {
            livenessLibrary.mSensorManager = (SensorManager) context.getApplicationContext().getSystemService("sensor");
            livenessLibrary.mCustomerId = context.getPackageName();
            context.getApplicationContext();
        }
        // The handle is created only if the license check returns OK. Each model path is paired
        // with its own not-found result code.
        ResultCode resultCode = livenessLibrary.checkLicense(str, null);
        if (resultCode == ResultCode.OK) {
            livenessLibrary.mStartTime = -1;
            resultCode = livenessLibrary.createHandle(new ModelType(str2, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND), new ModelType(str3, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND), new ModelType(str4, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND), new ModelType(str5, ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND));
        }
        if (resultCode == ResultCode.OK) {
            OnLivenessListener onLivenessListener = livenessLibrary.mLiveListener;
            if (onLivenessListener != null) {
                onLivenessListener.onInitialized();
            }
        } else {
            OnLivenessListener onLivenessListener2 = livenessLibrary.mLiveListener;
            if (onLivenessListener2 != null) {
                onLivenessListener2.onError(resultCode);
            }
            livenessLibrary.cancel();
        }
    }

    public LivenessInitTask(LivenessSession livenessSession, Context context, String str, String str2, String str3, String str4, String str5) {
        this.this$0 = livenessSession;
        this.val$context = context;
        this.val$licenseFilePath = str;
        this.val$detectionModelFilePath = str2;
        this.val$alignmentModelFilePath = str3;
        this.val$framgeSelectorModelFilePath = str4;
        this.val$hacknessModelFilePath = str5;
    }
}
