/*
 * Paged report request by type and a boxed seriesId within a minTime to maxTime range.
 */
package com.lorrenix.bentley.dms.query;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 报表线索列表：按车系
 */
public class ClueReportSeriesQuery extends DmsRequest {

    public int type;

    public Long seriesId;

    public String minTime;

    public String maxTime;

    public int page;
}
