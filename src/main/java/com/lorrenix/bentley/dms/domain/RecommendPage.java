/*
 * One page of recommendations; hasMore() reads the field of the same name.
 */
package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐车源的一页
 */
public class RecommendPage implements Serializable {

    public List<RecommendItem> list;

    public boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }
}
