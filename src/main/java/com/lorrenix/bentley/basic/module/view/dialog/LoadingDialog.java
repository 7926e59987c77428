/*
 * A spinner with a message that does not close on taps outside. A single main-looper Handler holds
 * the pending timeout or delayed dismiss. show, showWithCallback and dismissDelayed each clear
 * earlier posts before doing their own work, so only the latest call's timer stays pending.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenix.bentley.basic.R;

/**
 * 加载中对话框：转圈加一行文字，可设超时回调或延时关闭
 */
public class LoadingDialog extends Dialog {

    public interface TimeoutCallback {
        void onTimeout();
    }

    /**
     * The Handler uses the main looper, so the posted dismisses run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.loading_message);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 显示，超过 timeout 毫秒仍在显示时关闭并回调
     */
    public void showWithCallback(int timeout, TimeoutCallback callback) {
        // The timer is posted after show() because the overridden show clears pending posts and
        // would cancel it.
        handler.removeCallbacksAndMessages(null);
        if (!isShowing()) {
            show();
        }
        handler.postDelayed(() -> {
            // The check happens when the timer fires; if the dialog was already closed, neither
            // dismiss nor the callback runs.
            if (isShowing()) {
                dismiss();
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }, timeout);
    }

    public void dismissDelayed(int delay) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, delay);
    }

    @Override
    public void show() {
        // A plain show cancels a pending dismissDelayed or timeout from earlier.
        handler.removeCallbacksAndMessages(null);
        super.show();
    }
}
