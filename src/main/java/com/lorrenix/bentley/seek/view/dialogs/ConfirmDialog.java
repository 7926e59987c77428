/*
 * Bottom-anchored dialog that asks the user to mark a result as valid or invalid and reports the
 * choice through ValidListener. onCreate inflates seek_dialog_phone_record, binds four buttons and
 * then sets up the window. The close and cancel buttons only cancel the dialog. The valid and
 * invalid buttons call onResult with true or false and then cancel.
 */
package com.lorrenix.bentley.seek.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorrenix.bentley.seek.R;

/**
 * 有效/无效选择对话框
 */
public class ConfirmDialog extends Dialog {

    /**
     * Used only to inflate the layout; it is the same context passed to the Dialog constructor.
     */
    private Context context;
    private ValidListener listener;

    public ConfirmDialog(Context context, ValidListener listener) {
        super(context, R.style.Dialog_Tip);
        this.context = context;
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.seek_dialog_phone_record, null);
        setContentView(contentView);
        bindClickListeners(contentView);

        setupWindow();
    }

    private void bindClickListeners(View contentView) {
        contentView.findViewById(R.id.btn_close).setOnClickListener(view -> closeDialog());
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(view -> closeDialog());
        contentView.findViewById(R.id.btn_valid).setOnClickListener(view -> confirmValid());
        contentView.findViewById(R.id.btn_invalid).setOnClickListener(view -> confirmInvalid());
    }

    /** 关闭对话框 */
    public void closeDialog() {
        cancel();
    }

    /** 有效 */
    public void confirmValid() {
        // A null listener is allowed, and the dialog still closes.
        if (listener != null) {
            listener.onResult(true);
        }
        cancel();
    }

    /** 无效 */
    public void confirmInvalid() {
        if (listener != null) {
            listener.onResult(false);
        }
        cancel();
    }

    /**
     * Runs after setContentView in onCreate. When getWindow returns null, none of these settings,
     * including setCancelable, are applied.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.anim_slide_share_from_bottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
            setCancelable(true);
        }
    }

    /**
     * 对话框结果的回调接口
     */
    public interface ValidListener {
        /**
         * Called only from confirmValid with true and confirmInvalid with false, never from the
         * close or cancel buttons.
         */
        void onResult(boolean valid);
    }
}
