/*
 * Builds one multi-choice dialog whose ticks collect template numbers into a list handed to the
 * listener on confirm; cancel just closes.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrenix.bentley.auth.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Picks the templates to be mailed; each is sent as its position in auth_template_type plus one.
 */
public class AuthChooseDialog {

    private final AlertDialog dialog;

    public AuthChooseDialog(Context context, Action1<List<Integer>> listener) {
        // Shared by every tick and by confirm, and kept in the order items were ticked, not their
        // list order.
        List<Integer> chosen = new ArrayList<>();
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择模板")
                .setMultiChoiceItems(R.array.auth_template_type, null, (d, which, checked) -> {
                    if (checked) {
                        // Ticking the second item (which 1) adds 2.
                        chosen.add(which + 1);
                    } else {
                        // Integer.valueOf makes this remove the value rather than the element at
                        // that index.
                        chosen.remove(Integer.valueOf(which + 1));
                    }
                })
                .setPositiveButton("确定", (d, which) -> listener.call(chosen))
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
