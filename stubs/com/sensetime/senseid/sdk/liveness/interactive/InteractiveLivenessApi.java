package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

/**
 * Stand-in for the SenseTime SenseID interactive (motion) liveness SDK (vendor AAR, served by no
 * registry). Its licence check stays in force: init and start always refuse, so no face ever passes.
 */
public class InteractiveLivenessApi {

    public static ResultCode init(Context context, String apiKey, String apiSecret, String licensePath,
                                  String modelPath, OnLivenessListener listener) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public static ResultCode start(int[] sequences, int difficulty) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public static void inputData(byte[] data, PixelFormat format, Size previewSize, Size screenSize,
                                 Size displaySize, boolean frontCamera, int orientation, BoundInfo bound) {
    }

    public static void cancel() {
    }
}
