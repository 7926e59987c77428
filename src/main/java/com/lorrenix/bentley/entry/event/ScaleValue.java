/*
 * Immutable wrapper around one float scale, fixed by the constructor.
 */
package com.lorrenix.bentley.entry.event;

public class ScaleValue {
    private float scale;

    public ScaleValue(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
