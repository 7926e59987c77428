/*
 * The type has to be given at construction, because there is no no-argument constructor.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 查询回访设置（type 1 新用户，2 预计成交，3 客户经理）
 */
public class RevisitQueryRequest extends DmsRequest {

    public int type;

    public RevisitQueryRequest(int type) {
        this.type = type;
    }
}
