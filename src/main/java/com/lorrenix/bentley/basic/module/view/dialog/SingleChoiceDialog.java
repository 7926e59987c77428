package com.lorrenix.bentley.basic.module.view.dialog;

import android.content.Context;

/**
 * BottomSelectDialog under the name some screens use, with their listener.
 */
public class SingleChoiceDialog extends BottomSelectDialog {

    public interface OnItemClickListener {
        void onItemClick(int index, String choice);
    }

    public SingleChoiceDialog(Context context, String title, CharSequence[] items, OnItemClickListener listener) {
        super(context, title, items, listener::onItemClick);
    }
}
