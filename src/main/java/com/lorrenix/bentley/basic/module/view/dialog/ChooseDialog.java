/*
 * Passes its arguments to BottomSelectDialog unchanged. A List of CharSequence is first turned
 * into an array so it goes through the array constructor, which copies each item's text into a new
 * list.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.content.Context;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import java.util.List;

/**
 * BottomSelectDialog under the name some screens use.
 */
public class ChooseDialog extends BottomSelectDialog {

    public ChooseDialog(Context context, String title, CharSequence[] items, OnItemSelectedListener listener) {
        super(context, title, items, listener);
    }

    public ChooseDialog(Context context, String title, List<? extends CharSequence> items, OnItemSelectedListener listener) {
        super(context, title, items.toArray(new CharSequence[0]), listener);
    }

    public ChooseDialog(Context context, @StringRes int title, @ArrayRes int items, OnItemSelectedListener listener) {
        super(context, title, items, listener);
    }
}
