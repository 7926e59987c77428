package com.sensetime.senseid.sdk.liveness.interactive.common.type;

/** Stand-in for the SenseTime SenseID liveness SDK's frame formats: the one the app feeds. */
public enum PixelFormat {
    NV21
}
