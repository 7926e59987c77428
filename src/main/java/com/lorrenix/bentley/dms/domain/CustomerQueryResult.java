package com.lorrenix.bentley.dms.domain;

/**
 * 按手机号查客户的结果：客户不存在时 customer 为空
 */
public class CustomerQueryResult {

    public ClientInfo customer;
}
