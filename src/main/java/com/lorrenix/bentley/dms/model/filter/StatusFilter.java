/*
 * Customer-status tab of the clue list filters; STATUS is its tab number in ClueFilterType.
 */
package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表的客户状态筛选
 */
public class StatusFilter extends OptionFilter {

    public static final int STATUS = 4;
}
