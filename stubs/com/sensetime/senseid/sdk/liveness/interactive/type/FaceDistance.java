package com.sensetime.senseid.sdk.liveness.interactive.type;

/** Stand-in for the SenseTime SenseID liveness SDK's face distance. */
public enum FaceDistance {
    NORMAL,
    CLOSE,
    FAR
}
