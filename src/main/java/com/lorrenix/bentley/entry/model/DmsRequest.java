package com.lorrenix.bentley.entry.model;

/**
 * A CRM request that carries only the session (and the device fields); the CRM's own requests
 * extend it.
 */
public class DmsRequest extends DeviceParams {
}
