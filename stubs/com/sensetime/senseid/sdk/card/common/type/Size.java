package com.sensetime.senseid.sdk.card.common.type;

/** Stand-in for the SenseTime SenseID card SDK's Size: a width and a height. */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
