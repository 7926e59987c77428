package com.lorrenix.bentley.entry.event;

/**
 * Sent on the event bus when an order changed, so that order screens reload.
 */
public class OrderEvent {
}
