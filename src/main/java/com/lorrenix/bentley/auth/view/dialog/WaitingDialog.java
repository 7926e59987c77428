/*
 * Shows a message dialog for a certification still under review and reports which of its two
 * buttons was tapped to the Callback, passing along the constructor's Context.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A certification in review: the hint, and the choice to certify again (confirm) or wait (cancel).
 */
public class WaitingDialog {

    public interface Callback {
        void onConfirm(Context context);

        void onCancel(Context context);
    }

    private final Context context;
    private final String hint;
    private Callback callback;

    public WaitingDialog(Context context, String hint, int type) {
        this.context = context;
        this.hint = hint;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds and shows a fresh AlertDialog on every call; setCallback must have run before either
     * button is tapped, since each click calls callback directly.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(hint)
                .setPositiveButton("重新认证", (d, which) -> callback.onConfirm(context))
                .setNegativeButton("继续等待", (d, which) -> callback.onCancel(context))
                .show();
    }
}
