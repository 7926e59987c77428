package com.lorrenix.bentley.entry.domain.pay;

import java.io.Serializable;

/**
 * 线下支付结果。
 */

public class DealResult implements Serializable {

    /**
     * 审核结果是否成功
     */
    public int dealStatus;

    /**
     * 审核结果描述
     */
    public String desc;

    /**
     * 驳回的时间戳
     */
    public long timestamp;

}
