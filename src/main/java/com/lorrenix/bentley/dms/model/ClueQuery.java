/*
 * Request parameters for clue lookups. The boxed fields can stay null, while page is primitive and
 * defaults to 0.
 */
package com.lorrenix.bentley.dms.model;

import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 线索查询：按线索 id 取一条，或按关键字、销售、品牌、状态、级别、排序分页列出
 */
public class ClueQuery extends DmsRequest {
    public Long clueId;
    public String keyword;
    public Long sellerId;
    public Long brandId;
    public Integer status;
    public Integer level;
    public Integer sort;
    public int page;
}
