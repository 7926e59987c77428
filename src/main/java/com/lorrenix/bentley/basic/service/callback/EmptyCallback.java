package com.lorrenix.bentley.basic.service.callback;

/**
 * Ignores errors and failures.
 */
public class EmptyCallback extends Callback {
}
