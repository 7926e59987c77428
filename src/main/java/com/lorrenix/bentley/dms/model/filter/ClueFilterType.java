package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表当前打开的筛选：NONE 为没有打开，其它为各筛选的 tab 序号
 */
public class ClueFilterType {

    public static final int NONE = -1;

    public int type = NONE;
}
