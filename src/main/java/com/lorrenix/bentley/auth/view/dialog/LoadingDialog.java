/*
 * Builds one dialog in code and reuses it for each state: a spinner, an optional title, a message
 * and a confirm button stacked vertically. Every state method goes through showState, which sets
 * what is visible and shows the dialog if it is not already up, so later calls switch the same
 * dialog from loading to an outcome in place. While loading it cannot be cancelled; outcome states
 * can be, and their button closes the dialog.
 */
package com.lorrenix.bentley.auth.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;

/**
 * The certification screens' submit dialog: a spinner while loading or uploading, then the
 * outcome (a message, an error or a success with its confirm button).
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView messageView;
    private final Button button;

    public LoadingDialog(Context context) {
        super(context);
        // Tapping outside never closes it, in any state.
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(20f);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setText("确定");
        layout.addView(progressBar);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(button);
        setContentView(layout);
    }

    /**
     * A null title or message hides that view, and a null action hides the button and clears its
     * click listener.
     */
    private void showState(boolean loading, String title, String message, View.OnClickListener action) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        button.setVisibility(action == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(action);
        // Back cannot cancel the dialog while the spinner runs, only once an outcome is shown.
        setCancelable(!loading);
        // Keeps repeated calls from showing the dialog again; they only update the views already
        // shown.
        if (!isShowing()) {
            show();
        }
    }

    public void showLoading() {
        showState(true, null, "请稍后...", null);
    }

    public void showLoadingState() {
        showLoading();
    }

    public void showProgress(String title, String message) {
        showState(true, title, message, null);
    }

    public void showProgress() {
        showLoading();
    }

    public void updateProgress(String title, String message) {
        showProgress(title, message);
    }

    public void showMessage(String message) {
        // The confirm button only closes the dialog.
        showState(false, null, message, v -> dismiss());
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showFailure(String message) {
        showMessage(message);
    }

    public void setWarning(String title, String message) {
        showState(false, title, message, v -> dismiss());
    }

    public void showDefaultError() {
        showMessage("网络异常，请更换网络或稍后再试");
    }

    /**
     * The confirm button closes the dialog, then tells the listener.
     */
    public void showSuccess(String title, String message, DialogInterface.OnDismissListener listener) {
        // With a null listener the button only closes the dialog; otherwise the listener gets this
        // dialog after it is dismissed.
        showState(false, title, message, v -> {
            dismiss();
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }
}
