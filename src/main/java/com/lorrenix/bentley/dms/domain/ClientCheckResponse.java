package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 按手机号查客户的结果；clientInfo 为空或无 id 表示号码未被使用
 */
public class ClientCheckResponse implements Serializable {

    public ClientInfo clientInfo;
}
