/*
 * Turns a list of option models into their display names for the bottom selection dialog and
 * reports the picked name, not its position. Whether a tap outside closes it is set from the
 * constructor flag.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.content.Context;

import com.lorrenix.bentley.entry.domain.model.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项选择器：选中一项后回传其文字
 */
public class OptionPicker extends BottomSelectDialog {

    public interface OnOptionPickListener {
        void onPick(String name);
    }

    public OptionPicker(Context context, String selected, String title, List<OptionItem> options,
                        OnOptionPickListener listener, boolean cancelable) {
        // The position from the base callback is dropped; only the item text reaches onPick.
        super(context, title, names(options), (position, item) -> listener.onPick(item));
        // With false the picker stays open on outside taps.
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Keeps list order and duplicate names; an empty option list gives an empty dialog list.
     */
    private static List<String> names(List<OptionItem> options) {
        List<String> names = new ArrayList<>();
        for (OptionItem option : options) {
            names.add(option.getName());
        }
        return names;
    }
}
