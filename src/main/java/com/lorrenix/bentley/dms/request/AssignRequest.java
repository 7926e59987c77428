/*
 * Carries the clue ids and the target seller; fromSellerId is boxed so it can be left null.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.List;

/**
 * 线索分配（type 1）或转让（type 2）给销售
 */
public class AssignRequest extends DmsRequest {

    public List<Long> clueIds;

    public long toSellerId;

    public Long fromSellerId;

    public int type;
}
