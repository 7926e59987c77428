/*
 * Seller tab of the clue list filters; SELLER is its tab number, and refresh clears the choice.
 */
package com.lorrenix.bentley.dms.model.filter;

/**
 * 线索列表的销售筛选
 */
public class SellerFilter extends OptionFilter {

    public static final int SELLER = 1;

    /** 选项重新从服务端取 */
    public void refresh() {
        selected = null;
    }
}
