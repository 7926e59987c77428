package com.sensetime.senseid.sdk.liveness.interactive.type;

/** Stand-in for the SenseTime SenseID liveness SDK's face state. */
public enum FaceState {
    NORMAL,
    MISSED,
    COVERED
}
