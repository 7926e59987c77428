/*
 * A full-screen dialog fragment that shows a spinner tinted orange. Back, search and outside taps
 * cannot close it, so the caller must dismiss it.
 */
package com.lorrenix.bentley.photo.view;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lorrenix.bentley.photo.R;

/**
 * 进度提示框
 */

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public static ProgressDialogFragment newInstance() {
        // The arguments bundle is empty, and nothing in the fragment reads it.
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, and the theme is applied to the dialog.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        ProgressBar bar = view.findViewById(R.id.progress);
        //设置环形进度 view 颜色
        bar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.orange_FF8903), PorterDuff.Mode.SRC_IN);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //去除窗体顶部的 title
        if (dialog.getWindow()!=null) {
            // requestFeature must run before the dialog has content, and DialogFragment sets that
            // content only after onCreateDialog returns.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent background, so only the inflated layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((di, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_BACK:
                    // Returning true consumes the key, so back and search do nothing, while other
                    // keys fall through to false and are handled normally.
                    return true;
            }
            return false;
        });
        return dialog;
    }
}
