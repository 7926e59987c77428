package com.sensetime.senseid.sdk.liveness.interactive.type;

/** Stand-in for the SenseTime SenseID liveness SDK's face bound: a centre and a radius. */
public class BoundInfo {
    public final int x;
    public final int y;
    public final int radius;

    public BoundInfo(int x, int y, int radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
