package com.lorrenix.bentley.entry.event;

/**
 * A certification was submitted: screens showing its state load it again.
 */
public class RefreshEvent {
}
