/*
 * Shows a dialog whose positive button passes the stored state to onSelect and whose negative
 * button calls onSubmit; the title is the same for every state.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lorrenix.bentley.auth.data.domain.FrameAuthState;

/**
 * The framework agreement for the chosen identity: go on with its steps, or submit it.
 */
public class FrameAuthDialog {

    public interface Listener {
        void onSubmit(Context context);

        void onSelect(Context context, FrameAuthState authCondition);
    }

    private final Context context;
    private final FrameAuthState state;
    private Listener listener;

    public FrameAuthDialog(Context context, FrameAuthState state) {
        this.context = context;
        this.state = state;
    }

    /**
     * Needed before a button is pressed, as both call the listener with no null check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh AlertDialog on each call.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("框架协议")
                .setPositiveButton("立即认证", (d, which) -> listener.onSelect(context, state))
                .setNegativeButton("提交审核", (d, which) -> listener.onSubmit(context))
                .show();
    }
}
