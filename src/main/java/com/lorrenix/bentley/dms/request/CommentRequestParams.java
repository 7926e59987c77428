/*
 * Request for one operation record, keyed by its boxed id.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 一条操作记录及其批注
 */
public class CommentRequestParams extends DmsRequest {

    public Long operationId;
}
