/*
 * A serializable holder for the single FollowRecord returned by the revisit query.
 */
package com.lorrenix.bentley.entry.model;

import com.lorrenix.bentley.dms.domain.FollowRecord;

import java.io.Serializable;

/**
 * 回访设置的查询结果
 */
public class RevisitQueryResult implements Serializable {

    public FollowRecord record;
}
