/*
 * Paged request keyed by a primitive clientId, which defaults to 0.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 客户的历史报价，分页
 */
public class HistoryQuery extends DmsRequest {

    public long clientId;

    public int page;
}
