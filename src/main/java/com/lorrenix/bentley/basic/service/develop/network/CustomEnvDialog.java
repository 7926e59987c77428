/*
 * Alert dialog that asks for a custom environment URL and hands a non-empty entry to the
 * OnUrlConfirmListener given at construction.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 网络切换->自定义环境 对话框
 */
public class CustomEnvDialog extends AlertDialog {

    private EditText urlEdit;

    private OnUrlConfirmListener listener;

    public interface OnUrlConfirmListener {

        void onUrlConfirmed(String url);
    }

    public CustomEnvDialog(@NonNull Context context, OnUrlConfirmListener listener) {
        super(context);

        this.listener = listener;

        setTitle("自定义环境");

        // Inflated without a parent; setView places it in the dialog body.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dev_tool_network, null, false);
        setView(view);

        urlEdit = view.findViewById(R.id.edit_url);

        // Cancel needs no action; the empty handler only gives the button its label.
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
        });
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            String url = urlEdit.getText().toString();
            // Empty input shows a toast and skips the listener, so no environment is built from
            // it.
            if (StringUtils.isEmpty(url)) {
                ToastUtils.show("url不能为空");
                return;
            }
            // The listener is not null-checked, so callers must pass one.
            this.listener.onUrlConfirmed(url);
        });
    }
}
