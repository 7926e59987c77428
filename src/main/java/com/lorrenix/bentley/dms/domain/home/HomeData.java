/*
 * Carries the home screen's items, unread-message count and guide URL. updateFrom merges in a
 * previous copy, so fields missing from a fresh response keep their last values.
 */
package com.lorrenix.bentley.dms.domain.home;

import java.io.Serializable;
import java.util.List;

/**
 * DMS 首页：条目列表、未读消息数和引导页地址
 */
public class HomeData implements Serializable {

    public Integer unreadCount;

    public String url;

    public List<Item> items;

    public String getUrl() {
        return url;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * A null count means no new message, and only a positive count returns true.
     */
    public boolean hasNewMessage() {
        return unreadCount != null && unreadCount > 0;
    }

    /**
     * 新数据缺的字段沿用上一次的
     */
    public void updateFrom(HomeData old) {
        // With no previous copy there is nothing to merge.
        if (old == null) {
            return;
        }
        if (url == null) {
            url = old.url;
        }
        // Only null fields are filled, so an empty list in the new data is kept as it is.
        if (items == null) {
            items = old.items;
        }
    }

    public static class Item implements Serializable {
        public String title;
        public String value;
    }
}
