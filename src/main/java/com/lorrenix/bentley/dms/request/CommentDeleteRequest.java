/*
 * Request naming the comment to delete by its id.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 删除一条批注
 */
public class CommentDeleteRequest extends DmsRequest {

    public Long commentId;
}
