/*
 * Request for the clues of a list of client ids.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.List;

/**
 * 按客户 id 批量查询线索
 */
public class ClueBatchRequest extends DmsRequest {

    public List<Long> clientIds;
}
