/*
 * Builds its content in code: a title, an e-mail text field and a send button stacked vertically
 * with 20dp padding. Send trims the input. If nothing is left, it shows a toast and keeps the
 * dialog open; otherwise it dismisses and passes the trimmed text to the listener. Only emptiness
 * is checked, not the address format.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;

/**
 * Asks for the e-mail address that a template is sent to, and hands it on when confirmed.
 */
public class EmailInputDialog extends Dialog {

    public interface OnEmailInputListener {
        void onEmailInput(String email);
    }

    public EmailInputDialog(Context context, String title, OnEmailInputListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(20f);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        EditText emailEdit = new EditText(context);
        emailEdit.setHint("请输入邮箱地址");
        // The e-mail variation keeps the text class and asks the keyboard for an address layout.
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            String email = emailEdit.getText().toString().trim();
            if (StringUtils.isEmpty(email)) {
                ToastUtils.show("请输入邮箱地址");
                return;
            }
            dismiss();
            // The listener is called without a null check, so it must be non-null.
            listener.onEmailInput(email);
        });
        layout.addView(titleView);
        layout.addView(emailEdit);
        layout.addView(sendButton);
        setContentView(layout);
    }
}
