/*
 * One page of leads; total is a boxed Integer and may be null.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 线索列表的一页
 */
public class ClueListResponse implements Serializable {

    public List<ClueItem> list;

    /** 线索总数 */
    public Integer total;
}
