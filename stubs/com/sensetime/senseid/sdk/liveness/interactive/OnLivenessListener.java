/*
 * InteractiveLivenessApi.init here ignores its listener, so no callback comes from it.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.util.List;

/** Stand-in for the SenseTime SenseID interactive liveness listener. */
public interface OnLivenessListener {
    void onStatusUpdate(FaceState faceState, FaceDistance faceDistance);

    void onError(ResultCode resultCode);

    void onDetectOver(ResultCode resultCode, String livenessData, List<byte[]> details);

    void onOnlineCheckBegin();

    void onAligned();

    void onMotionSet(int stepIndex, int motionType);
}
