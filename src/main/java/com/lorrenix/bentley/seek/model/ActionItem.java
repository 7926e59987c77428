/*
 * Pairs an AttrItem name and content with an optional description and click listener; the
 * two-argument constructor leaves description empty and the listener null.
 */
package com.lorrenix.bentley.seek.model;

import android.view.View;

import com.lorrenix.bentley.entry.domain.AttrItem;

public class ActionItem extends AttrItem {

    public String description = "";
    public View.OnClickListener clickListener = null;

    public ActionItem(String name, String content) {
        super(name, content);
    }

    public ActionItem(String name, String content, String description, View.OnClickListener listener) {
        super(name, content);
        this.description = description;
        this.clickListener = listener;
    }
}
