/*
 * Request keyed only by the mobile number to look up.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 按手机号查客户
 */
public class MobileCheckRequest extends DmsRequest {

    public String mobile;
}
