/*
 * Ties a comment to customer, clue and operation record; parentId and replyUserId are boxed and
 * stay null unless set.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 批注一条操作记录；回复时另带被回复批注的 parentId 和其作者 replyUserId
 */
public class CommentReplyRequest extends DmsRequest {

    public Long customerId;

    public Long clueId;

    public Long operationId;

    public String content;

    public Long parentId;

    public Long replyUserId;
}
