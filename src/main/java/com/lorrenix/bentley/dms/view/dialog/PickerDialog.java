/*
 * Builds a single-choice AlertDialog listing every constant of the enum that picked belongs to,
 * with picked pre-checked. Choosing a row dismisses the dialog and reports that constant to the
 * listener. show only displays the dialog built here.
 */
package com.lorrenix.bentley.dms.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrenix.bentley.dms.insurance.Option;

/**
 * 从选中项所属的一组 Option（同一枚举）里单选一项
 */
public class PickerDialog {

    public interface PickerListener {
        void onPicked(Option option);
    }

    private final AlertDialog dialog;

    public PickerDialog(Context context, int titleResId, Option picked, PickerListener listener) {
        // picked must be a non-null enum constant implementing Option. For a constant with its own
        // class body, getClass gives that body's class, whose getEnumConstants returns null.
        Option[] options = picked.getClass().getEnumConstants();
        String[] labels = new String[options.length];
        // This becomes picked's index: the third constant gives 2.
        int checked = 0;
        for (int i = 0; i < options.length; i++) {
            labels[i] = options[i].getLabel();
            if (options[i] == picked) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context).setTitle(titleResId)
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    d.dismiss();
                    // which is the tapped row's index, the same as its position in options.
                    listener.onPicked(options[which]);
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
