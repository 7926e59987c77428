package com.lorrenix.bentley.dms.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 线索详情
 */
public class ClueDetail implements Serializable {

    public String homeRegion;

    public String homeAddress;

    public String companyRegion;

    public String companyAddress;

    public String introducerName;

    public String introducerMobile;

    public String memo;

    /** 更多资料的一行 */
    public static class Item implements Serializable {
        public String name;
        public String value;

        Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** 更多资料：住址、单位、介绍人、备注 */
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        items.add(new Item("家庭住址", join(homeRegion, homeAddress)));
        items.add(new Item("单位地址", join(companyRegion, companyAddress)));
        items.add(new Item("介绍人", join(introducerName, introducerMobile)));
        items.add(new Item("备注", memo == null ? "" : memo));
        return items;
    }

    private static String join(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : " " + second);
    }
}
