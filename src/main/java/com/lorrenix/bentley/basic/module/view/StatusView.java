/*
 * Stacks three inflated state layouts (progress, empty and error) in a FrameLayout. show makes
 * exactly one of them VISIBLE and the others GONE. The view starts in the progress state.
 * showNoLogin reuses the empty layout, so it looks identical to showEmpty.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrenix.bentley.basic.R;

/**
 * 列表状态视图：加载中、空、出错，一次只显示一种
 */
public class StatusView extends FrameLayout {

    private View progressView;
    private View emptyView;
    private View errorView;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without attaching and adding afterwards keeps the layout params each XML
        // declares for this parent.
        progressView = inflater.inflate(R.layout.view_pull_progress, this, false);
        emptyView = inflater.inflate(R.layout.view_pull_empty, this, false);
        errorView = inflater.inflate(R.layout.view_pull_error, this, false);
        addView(progressView);
        addView(emptyView);
        addView(errorView);
        showProgress();
    }

    private void show(View shown) {
        // Views are compared by reference, so any other argument hides all three.
        progressView.setVisibility(shown == progressView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }

    public void showProgress() {
        show(progressView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /** 未登录时与空状态同一视图 */
    public void showNoLogin() {
        show(emptyView);
    }
}
