/*
 * Item carrying an integer weight that the weighted adapter sorts ascending.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

public interface WeightedItem extends AdapterItem {

    /**
     * 获取索引的权重
     */
    int getIndexWeight();
}
