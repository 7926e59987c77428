/*
 * Shows a dialog titled by the condition's identity; its positive button passes the condition to
 * onSelect and its negative button calls onSubmit.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrenix.bentley.auth.data.domain.AuthCondition;

/**
 * The finance certification for the chosen identity: go on with its steps, or submit it.
 */
public class AuthConditionDialog {

    public interface Listener {
        void onSubmit(Context context);

        /**
         * isFinance repeats condition.isFinance(), read at the moment the button is pressed.
         */
        void onSelect(Context context, boolean isFinance, AuthCondition authCondition);
    }

    private final Context context;
    private final AuthCondition condition;
    private Listener listener;

    public AuthConditionDialog(Context context, AuthCondition condition) {
        this.context = context;
        this.condition = condition;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // isFinance true gives the proxy title, false the legal-person one; a new AlertDialog is
        // built each call, and setListener must come first because the buttons call the listener
        // unchecked.
        new AlertDialog.Builder(context)
                .setTitle(condition.isFinance() ? "代理人认证" : "法人认证")
                .setPositiveButton("立即认证", (d, which) -> listener.onSelect(context, condition.isFinance(), condition))
                .setNegativeButton("提交审核", (d, which) -> listener.onSubmit(context))
                .show();
    }
}
