/*
 * Sort tab of the clue list filters; SORT is its tab number in ClueFilterType.
 */
package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表的排序筛选
 */
public class SortFilter extends OptionFilter {

    public static final int SORT = 3;
}
