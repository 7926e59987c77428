/*
 * Paged to-do request; dayType, dayTypeFilter and sellerId are boxed so they can stay null, unlike
 * alarmType.
 */
package com.lorrenix.bentley.dms.query;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 待办线索列表
 */
public class ClueTodoQuery extends DmsRequest {

    public int alarmType;

    public Integer dayType;

    public Integer dayTypeFilter;

    public Long sellerId;

    public int page;
}
