/*
 * Summary row of a past quotation with amounts in fen; for example, 12345600 is 123456 yuan.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;

/**
 * 历史报价的一条（金额单位：分）
 */
public class Quotation implements Serializable {

    public Long id;

    /** 车型 */
    public String modelName;

    /** 裸车价 */
    public Long nakedPrice;

    /** 预计总价 */
    public Long expectedPayment;

    public String createTime;
}
