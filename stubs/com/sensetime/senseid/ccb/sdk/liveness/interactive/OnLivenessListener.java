package com.sensetime.senseid.ccb.sdk.liveness.interactive;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ResultCode;

/** Stand-in for the SenseTime SenseID (bank build) liveness listener: the calls LivenessInitTask makes. */
public interface OnLivenessListener {
    void onInitialized();

    void onError(ResultCode resultCode);
}
