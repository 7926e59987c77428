/*
 * Mutable boolean flag holder, set at construction and changeable afterward.
 */
package com.lorrenix.bentley.seek.state;

public class ToggleState {
    public boolean enabled = false;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
