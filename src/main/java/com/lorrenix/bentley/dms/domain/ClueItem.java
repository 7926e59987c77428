/*
 * One row of a lead list with lead and client ids, contact details, intended series and seller
 * name, all nullable.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 线索列表的一行
 */
public class ClueItem implements Serializable {

    public Long clueId;

    public Long clientId;

    public String name;

    public String mobile;

    /** 意向车系 */
    public String intention;

    /** 跟进销售 */
    public String sellerName;
}
