/*
 * Shows a two-button dialog and hands the press to a listener: the positive button passes the
 * stored detail to onSubmit, the negative one calls onRevoke.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrenix.bentley.auth.data.domain.AuthDetail;

/**
 * The framework-agreement auth: go on with it, or revoke it.
 */
public class AuthActionDialog {

    public interface AuthActionListener {
        void onSubmit(Context context, AuthDetail detail);

        void onRevoke(Context context);
    }

    private final Context context;
    private final AuthDetail detail;
    private AuthActionListener listener;

    public AuthActionDialog(Context context, AuthDetail detail) {
        this.context = context;
        this.detail = detail;
    }

    /**
     * Must be called before a button is pressed, since both buttons call the listener with no null
     * check.
     */
    public void setListener(AuthActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds and shows a new AlertDialog.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("框架协议")
                .setPositiveButton("立即认证", (d, which) -> listener.onSubmit(context, detail))
                .setNegativeButton("撤销认证", (d, which) -> listener.onRevoke(context))
                .show();
    }
}
