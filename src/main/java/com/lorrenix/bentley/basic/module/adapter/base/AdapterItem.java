package com.lorrenix.bentley.basic.module.adapter.base;

/**
 * 对应显示的item条目，因为该接口只是标记实体，因此不需要添加方法
 */
public interface AdapterItem {
}
