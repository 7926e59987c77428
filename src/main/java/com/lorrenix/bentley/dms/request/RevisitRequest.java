/*
 * Saves revisit settings as domain RevisitItem entries; switchOn is an int flag and maxDay is
 * boxed so it can stay null.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.dms.domain.RevisitItem;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.List;

/**
 * 保存跟进或战败回访设置
 */
public class RevisitRequest extends DmsRequest {

    public List<RevisitItem> items;

    public int switchOn;

    public Integer maxDay;
}
