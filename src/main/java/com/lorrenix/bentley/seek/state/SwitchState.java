/*
 * Mutable boolean flag holder whose value is set at construction.
 */
package com.lorrenix.bentley.seek.state;

public class SwitchState {
    public boolean enabled = false;

    public SwitchState(boolean enabled) {
        this.enabled = enabled;
    }
}
