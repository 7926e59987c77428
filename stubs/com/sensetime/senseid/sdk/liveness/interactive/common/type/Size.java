package com.sensetime.senseid.sdk.liveness.interactive.common.type;

/** Stand-in for the SenseTime SenseID liveness SDK's Size: a width and a height. */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
