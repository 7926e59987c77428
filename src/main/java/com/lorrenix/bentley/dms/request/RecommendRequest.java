/*
 * Paging request keyed by a boxed lastId.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 推荐车源，从 lastId 之后取下一页（首页为 -1）
 */
public class RecommendRequest extends DmsRequest {

    public Long lastId;
}
