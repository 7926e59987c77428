/*
 * Shows the guide layout with a confirm and a close button. Each button first dismisses the dialog
 * and then calls its own optional listener with the clicked view.
 */
package com.lorrenix.bentley.dms.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorrenix.bentley.dms.R;

/**
 * DMS 首次进入的引导：确认打开引导页，关闭则只关掉对话框；两者都先关对话框再回调
 */
public class GuideDialog extends Dialog {

    /**
     * Both may stay null; the button then only dismisses.
     */
    private View.OnClickListener onConfirmListener;
    private View.OnClickListener onDismissListener;

    public GuideDialog(Context context) {
        super(context);
        setContentView(R.layout.dms_dialog_guide);
        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            // Dismissing first means the listener runs after the dialog is gone, so anything it
            // shows is not covered by it.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onClick(view);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(view -> {
            dismiss();
            if (onDismissListener != null) {
                onDismissListener.onClick(view);
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * This takes a View.OnClickListener, so it overloads Dialog's own setOnDismissListener rather
     * than overriding it. It fires only on the close button, not on back presses or other
     * dismissals.
     */
    public void setOnDismissListener(View.OnClickListener listener) {
        this.onDismissListener = listener;
    }
}
