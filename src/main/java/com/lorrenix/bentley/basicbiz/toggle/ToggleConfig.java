/*
 * Holds an on/off flag whose starting value comes from the constructor, replacing the field's
 * false initializer.
 */
package com.lorrenix.bentley.basicbiz.toggle;

public class ToggleConfig {
    public boolean enabled = false; // 默认

    public ToggleConfig(boolean defaultValue) {
        this.enabled = defaultValue;
    }
}
