/*
 * Brand tab of the clue list filters; BRAND is its tab number in ClueFilterType, and refresh drops
 * the current choice.
 */
package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表的品牌筛选
 */
public class BrandFilter extends OptionFilter {

    public static final int BRAND = 2;

    /** 选项重新从服务端取 */
    public void refresh() {
        // Same effect as clear(), so the filter stops counting as active.
        selected = null;
    }

    public static BrandFilter create() {
        return new BrandFilter();
    }
}
