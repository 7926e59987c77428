/*
 * Centered dialog offering convert, quit and cancel choices; only convert and quit are reported,
 * through ConvertListener. setListener returns the dialog so it can be chained after the
 * constructor. onCreate sets the layout before bindViews, because findViewById finds the buttons
 * only after setContentView. Every button dismisses the dialog, and convert and quit notify the
 * listener first if one is set.
 */
package com.lorrenix.bentley.seek.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.seek.R;

/**
 * 提供转换、退出和取消选项的提示框
 */

public class ExitConfirmDialog extends Dialog {

    private ConvertListener listener;
    private View convertButton;
    private View quitButton;
    private View cancelButton;

    public ExitConfirmDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Tip);
    }

    /**
     * Can be called before or after the dialog is shown, because the click handlers read the field
     * at click time.
     */
    public ExitConfirmDialog setListener(ConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.seek_dialog_convert_to_normal_seek);
        setupWindow();
        bindViews();

        convertButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConvert();
            }
            dismiss();
        });

        quitButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onQuit();
            }
            dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Touching outside the dialog does not close it, so the three buttons are the in-dialog way
     * out. If getWindow returns null, this outside-touch setting is skipped as well.
     */
    private void setupWindow() {
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置显示位置
            window.setGravity(Gravity.CENTER);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
            lp.horizontalMargin = 0f; // dialog 距离水平方向的左右距离
            // 设置点击 dialog 以外的空白处不消失
            setCanceledOnTouchOutside(false);
        }
    }

    private void bindViews() {
        convertButton = findViewById(R.id.dialog_convert_btn);
        quitButton = findViewById(R.id.dialog_convert_quit_btn);
        cancelButton = findViewById(R.id.dialog_convert_cancel_btn);
    }

    /**
     * Cancel has no callback here.
     */
    public interface ConvertListener {
        // 点击转换按钮
        void onConvert();

        // 点击退出按钮
        void onQuit();
    }


}
