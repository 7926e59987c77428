/*
 * Defines a home menu entry as an index, a drawable icon resource, a title and a subtitle;
 * getMenuItems supplies the fixed set of four.
 */
package com.lorrenix.bentley.logistics.home;

import androidx.annotation.DrawableRes;

import com.lorrenix.bentley.logistics.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuItem {

    public int index;

    @DrawableRes
    public int iconRes;
    public String title;
    public String subtitle;

    public HomeMenuItem(int index, int iconRes, String title, String subtitle) {
        this.index = index;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Builds a new list on every call, so callers may change it freely. Indices 0 to 3 follow list
     * order, e.g. index 2 is the entry titled 联系调度.
     */
    public static List<HomeMenuItem> getMenuItems() {
        List<HomeMenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem(0, R.drawable.logistics_ic_home_publish, "我要发车", "查询发车价格"));
        items.add(new HomeMenuItem(1, R.drawable.logistics_ic_home_waybill, "我的运单", "查看历史订单"));
        items.add(new HomeMenuItem(2, R.drawable.logistics_ic_home_contact, "联系调度", "可拨打调度电话"));
        items.add(new HomeMenuItem(3, R.drawable.logistics_ic_home_question, "常见问题", "解答业务疑问"));
        return items;
    }
}
