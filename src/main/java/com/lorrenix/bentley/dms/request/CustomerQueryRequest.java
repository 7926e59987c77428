/*
 * Request keyed only by the phone number to look up.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 按手机号查已有客户
 */
public class CustomerQueryRequest extends DmsRequest {

    public String phone;
}
