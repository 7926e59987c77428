/*
 * Base for main tab pages: it wraps the subclass layout in a shared root that carries a status bar
 * view, and turns lifecycle and hide/show changes into onFragmentShow and onFragmentHide calls.
 * onAttach copies the tint flag from MainActivity, and onCreateView lets the subclass bind its
 * content before deciding whether the status view is shown.
 */
package com.lorrenix.bentley.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.toolbar.StatusBarView;

/**
 * 主 Tab Fragment 的基类，每一个 tab 页面继承这个类
 */
public abstract class MainBaseFragment extends AbsBasePagerFragment {

    private boolean statusBarEnabled;

    private boolean statusBarSuppressed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            // Any other host leaves the flag at its default false, so the status view ends up
            // gone.
            statusBarEnabled = ((MainActivity) context).statusBarTinted;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_base, container, false);
        StatusBarView statusView = (StatusBarView) rootView.findViewById(R.id.status_view);

        // With attachToRoot true, inflate returns rootView itself, so bindContentView receives the
        // whole root, status view included, not only the subclass layout.
        View contentView = inflater.inflate(getLayoutId(), rootView, true);
        // 子类绑定内容时可能调用 suppressStatusBar()，需在判断状态栏前执行
        bindContentView(contentView);

        // The status view is visible only when the host tinted the status bar and the subclass did
        // not suppress it. The suppress flag is never reset, so suppression lasts for this
        // instance.
        if (statusBarEnabled && !statusBarSuppressed) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void bindContentView(View view);

    protected void suppressStatusBar() {
        statusBarSuppressed = true;
    }

    protected boolean getStatusBarEnabled() {
        return statusBarEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments get no show/hide callback from resume or pause; onHiddenChanged covers
        // them when their visibility toggles.
        if (!isHidden()) {
            onFragmentShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentHide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }
    }

    protected void onFragmentShow() {

    }

    protected void onFragmentHide() {

    }
}
