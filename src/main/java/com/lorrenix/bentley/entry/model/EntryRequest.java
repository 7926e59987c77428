package com.lorrenix.bentley.entry.model;

/**
 * A request that carries only the device fields and the session.
 */
public class EntryRequest extends DeviceParams {
}
