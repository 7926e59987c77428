/*
 * A seller a lead can be assigned to, with id, name and mobile.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 销售（线索可分配给的人）
 */
public class SellerItem implements Serializable {

    public Long id;

    public String name;

    public String mobile;
}
