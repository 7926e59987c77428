/*
 * Request keyed only by the mobile number typed on the new-client page.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 按手机号取新建客户页要的资料（来源、回访设置）
 */
public class ClientDetailRequest extends DmsRequest {

    public String mobile;
}
