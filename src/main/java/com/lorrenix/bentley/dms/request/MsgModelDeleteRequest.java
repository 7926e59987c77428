/*
 * Request naming the message template to delete by its boxed msgId.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

public class MsgModelDeleteRequest extends DmsRequest {
    public Integer msgId;
}
