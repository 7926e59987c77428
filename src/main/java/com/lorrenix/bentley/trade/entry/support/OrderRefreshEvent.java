/*
 * An empty class whose instances hold no state; the class is the signal.
 */
package com.lorrenix.bentley.trade.entry.support;

public class OrderRefreshEvent {
}
