/*
 * Base for dialogs that switch between loading, content and error views. onCreate inflates the
 * shared frame and puts the subclass's layout into its content container. It then finds the
 * progress and error views, makes the reload control call onReload, and finally calls
 * onContentCreated. The show methods use those views, so they work only once onCreate has run,
 * that is after the dialog is created or shown.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.lorrenix.bentley.basic.R;

/**
 * 带加载中、内容、出错三种状态的对话框：子类给出内容布局，出错时点击重试调用 onReload
 */
public abstract class LoadingStateDialog extends Dialog {

    protected View contentView;
    private View progressView;
    private View errorView;

    public LoadingStateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract @LayoutRes int getContentLayoutId();

    /**
     * Hook called after contentView is inflated and attached; subclasses find their own views
     * here.
     */
    protected void onContentCreated(Bundle savedInstanceState) {
    }

    protected void onReload() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_state);
        ViewGroup container = findViewById(R.id.content_view);
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), container, false);
        container.addView(contentView);
        progressView = findViewById(R.id.progress_view);
        errorView = findViewById(R.id.error_view);
        findViewById(R.id.reload).setOnClickListener(v -> onReload());
        onContentCreated(savedInstanceState);
    }

    private void show(View shown) {
        // The content becomes INVISIBLE rather than GONE, so it keeps its size and the dialog does
        // not resize when switching to progress or error.
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.INVISIBLE);
        progressView.setVisibility(shown == progressView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    public void showProgress() {
        show(progressView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showError() {
        show(errorView);
    }
}
