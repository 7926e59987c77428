package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * A change of a certification's state (level 3 revokes the finance application).
 */
public class AuthSubmitRequest2 extends DeviceParams {

    public int authlevel;

    public int type;
}
