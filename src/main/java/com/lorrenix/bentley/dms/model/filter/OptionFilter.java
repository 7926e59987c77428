/*
 * Single-choice filter state: the chosen option, or null when nothing is chosen, which also makes
 * the filter inactive.
 */
package com.lorrenix.bentley.dms.model.filter;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;

/**
 * 从一组选项里选一个的筛选；没有选中时不生效
 */
public class OptionFilter {

    /**
     * Public, so the presenter writes the dialog's pick straight into this field.
     */
    public ChoiceOption selected;

    public boolean isActive() {
        return selected != null;
    }

    public void clear() {
        selected = null;
    }

    public Integer value() {
        // Boxes the option's int value; callers copy this null straight into the query.
        return selected == null ? null : selected.getValue();
    }
}
