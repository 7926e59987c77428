/*
 * Paged request for performance clues, by type, an optional seller and a minTime to maxTime range.
 */
package com.lorrenix.bentley.dms.query;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 业绩线索列表
 */
public class CluePerformanceQuery extends DmsRequest {

    public int type;

    public Long sellerId;

    public String minTime;

    public String maxTime;

    public int page;
}
