/*
 * Holds a single mutable on/off flag, which is false until something sets it.
 */
package com.lorrenix.bentley.basicbiz.state;

public class ToggleState {
    public boolean enabled;
}
