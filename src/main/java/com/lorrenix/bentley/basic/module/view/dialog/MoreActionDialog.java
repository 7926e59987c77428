/*
 * Shows a bottom-anchored, full-width dialog that builds one tappable text row per option and
 * closes itself before running the option's own click listener. The rows are built once in the
 * constructor from the list passed in, so later changes to that list do not reach an open dialog.
 * A cancel view only dismisses, and the title row is filled in on demand through setTitleText.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;

import java.util.List;

/**
 * 底部弹出的操作列表：每项一行文字，点击后关闭并执行该项的监听
 */
public class MoreActionDialog extends Dialog {

    /**
     * Kept as a field because setTitleText fills it in and makes it visible after construction.
     */
    private final TextView titleView;

    public MoreActionDialog(Context context, List<AbsActivity.OptionItem> options) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_more_action);
        // The window can be null, so gravity and size are set only when it exists; then the sheet
        // spans the screen width and is as tall as its rows.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.title);
        LinearLayout container = findViewById(R.id.container);
        for (AbsActivity.OptionItem option : options) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_more_action, container, false);
            // The literal text wins unless it is empty and a string resource is set, e.g. text ""
            // with textRes set gives the resource string, while text "" with textRes 0 leaves the
            // row blank.
            item.setText(TextUtils.isEmpty(option.text) && option.textRes != 0 ? context.getString(option.textRes) : option.text);
            item.setOnClickListener(v -> {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog or screen does not find this one still on top; a null listener just
                // closes it.
                dismiss();
                if (option.listener != null) {
                    option.listener.onClick(v);
                }
            });
            container.addView(item);
        }
        // Cancel only dismisses and runs no option listener.
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Every call overwrites the previous title and makes the title view visible.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}
