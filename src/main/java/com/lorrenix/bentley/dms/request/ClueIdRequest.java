/*
 * Request keyed by one boxed clue id.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 按线索 id 查询或删除
 */
public class ClueIdRequest extends DmsRequest {

    public Long id;
}
