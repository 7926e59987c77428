/*
 * Has no fields; receivers can only match it by its class.
 */
package com.lorrenix.bentley.trade.entry.event;

public class ReleaseCarEvent {
}
