package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * A request that carries only the session (and the device fields).
 */
public class SessionRequest extends DeviceParams {
}
