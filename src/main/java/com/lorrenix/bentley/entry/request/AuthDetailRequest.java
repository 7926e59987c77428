package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * Which certification's detail is asked for (level 5, type 3: finance).
 */
public class AuthDetailRequest extends DeviceParams {

    public int authlevel;

    public int type;
}
