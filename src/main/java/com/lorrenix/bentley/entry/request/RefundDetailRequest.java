package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The order (and the event of it) whose refund or deal detail is asked for.
 */
public class RefundDetailRequest extends DeviceParams {

    public String orderNo;

    public String eventTime;
}
