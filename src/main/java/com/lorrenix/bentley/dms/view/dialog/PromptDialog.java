/*
 * Shows the prompt layout as a dialog whose confirm button only dismisses it; nothing is reported
 * back to the caller.
 */
package com.lorrenix.bentley.dms.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lorrenix.bentley.dms.R;

/**
 * DMS 首页的提示，点确认关闭
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
        setContentView(R.layout.dms_dialog_prompt);
        findViewById(R.id.btn_confirm).setOnClickListener(view -> dismiss());
    }
}
