package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * One page of a CRM list: the index of its first item and how many.
 */
public class FollowUpQuery extends DmsRequest {

    public int start;

    public int pageSize;
}
