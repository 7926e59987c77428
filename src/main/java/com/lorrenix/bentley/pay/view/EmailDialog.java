/*
 * A dialog with an email field and cancel and confirm buttons. The click listeners passed in are
 * attached when the dialog is created, and callers read the email and turn the confirm button on
 * or off through it.
 */
package com.lorrenix.bentley.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.pay.R;

/**
 * 输入邮箱发送授权书：取消与确认的点击交给调用方
 */
public class EmailDialog extends Dialog {

    private final View.OnClickListener cancelListener;
    private final View.OnClickListener confirmListener;
    /**
     * These are set in onCreate, so getEmail and setConfirmEnabled work only after the dialog has
     * been shown; before that they are null.
     */
    private EditText emailEdit;
    private TextView confirmButton;

    public EmailDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        super(context);
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_email);
        emailEdit = findViewById(R.id.et_email);
        confirmButton = findViewById(R.id.btn_confirm);
        findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);
    }

    public String getEmail() {
        // Surrounding spaces are dropped, so "  abc  " comes back as "abc".
        return emailEdit.getText().toString().trim();
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }
}
