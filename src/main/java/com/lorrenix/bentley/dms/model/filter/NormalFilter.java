/*
 * Customer-level tab of the clue list filters; NORMAL is its tab number in ClueFilterType.
 */
package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表的筛选（客户级别）筛选
 */
public class NormalFilter extends OptionFilter {

    public static final int NORMAL = 0;
}
