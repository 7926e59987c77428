/*
 * Describes one pager page: an id (0 when the two-argument constructor is used), a title that can
 * be changed later, and the fragment shown for it; the id and fragment have no setters.
 */
package com.lorrenix.bentley.basic.module.base;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;

/**
 * 分页的一项：编号、标题和页面
 */
public class TabInfo {
    private int id;
    private String title;
    private AbsBasePagerFragment fragment;

    public TabInfo(int id, String title, AbsBasePagerFragment fragment) {
        this.id = id;
        this.title = title;
        this.fragment = fragment;
    }

    public TabInfo(String title, AbsBasePagerFragment fragment) {
        this(0, title, fragment);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AbsBasePagerFragment getFragment() {
        return fragment;
    }
}
