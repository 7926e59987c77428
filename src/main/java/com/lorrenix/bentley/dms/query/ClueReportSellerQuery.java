/*
 * Paged report request by type and level, narrowed by a seller or a source id, with both ids boxed
 * so either can stay null.
 */
package com.lorrenix.bentley.dms.query;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 报表线索列表：按销售或来源
 */
public class ClueReportSellerQuery extends DmsRequest {

    public int type;

    public int level;

    public Long sellerId;

    public Long source;

    public String minTime;

    public String maxTime;

    public int page;
}
