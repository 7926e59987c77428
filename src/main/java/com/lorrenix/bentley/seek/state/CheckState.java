/*
 * Mutable flag paired with a timestamp, starting at false and zero.
 */
package com.lorrenix.bentley.seek.state;

public class CheckState {
    public boolean enabled = false;
    public long timestamp = 0L;
}
