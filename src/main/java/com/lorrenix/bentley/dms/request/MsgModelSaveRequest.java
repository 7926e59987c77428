/*
 * Request saving a message template's title and content under its boxed msgId.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

public class MsgModelSaveRequest extends DmsRequest {
    public Integer msgId;
    public String title;
    public String content;
}
