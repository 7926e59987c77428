/*
 * Pager page fragment that builds its view from a shared frame of loading, empty and error panels
 * plus a subclass content layout, and loads its data through lazyLoad. onCreateView binds the
 * panels, wires the retry button to lazyLoad and appends the content before initViews runs. The
 * show methods hide all four panels and then reveal the requested one. showContent also gives back
 * the tabs and pager touch when the owning AbsPagersActivity reports its tabs hidden. Loading
 * starts from onResume when needsLoad is set and this page is the activity's current one, and also
 * from the activity's page selection.
 */
package com.lorrenix.bentley.basic.module.abs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.service.callback.Callback;

import rx.Subscription;

public abstract class AbsFragment extends AbsBasePagerFragment{


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isNeedsLoad() {
        return needsLoad;
    }

    public void setNeedsLoad(boolean needsLoad) {
        this.needsLoad = needsLoad;
    }

    /**
     * This page's index in the owning pager; onResume compares it with the activity's
     * currentIndex.
     */
    private int position;
    /**
     * False by default, so onResume does not load. Page selection in AbsPagersActivity treats
     * false as a reason to load on every selection.
     */
    private boolean needsLoad = false;

    /**
     * Final and empty. Subclasses hear of page selection only through lazyLoad.
     */
    @Override
    public final void onIndexChanged(int currentIndex) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Works only inside an AbsPagersActivity. Example: with needsLoad true, position 2 and the
        // activity on index 2, resuming calls lazyLoad; with the activity on index 0, the page
        // waits for selection.
        if (getActivity() instanceof AbsPagersActivity) {
            if (needsLoad && ((AbsPagersActivity) getActivity()).getCurrentIndex() == getPosition()) {
                lazyLoad();
            }
        }
    }

    public abstract void lazyLoad();

    protected ViewGroup rootView;
    protected ViewGroup progressView;
    protected ViewGroup emptyView;
    protected ViewGroup errorView;
    protected TextView errorNoteView;
    protected ViewGroup contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container so its layout parameters apply, but not attached to it.
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_abs, container, false);
        progressView = findViewIn(rootView, R.id.progress_view);
        emptyView = findViewIn(rootView, R.id.empty_view);
        errorView = findViewIn(rootView, R.id.error_view);
        // The note is searched from the root, unlike AbsActivity, which searches inside errorView.
        errorNoteView = findViewIn(rootView, R.id.error_load_note);
        // findView works from rootView, so it can be used from here on. The retry button reruns
        // lazyLoad directly.
        findView(R.id.reload).setOnClickListener(view -> lazyLoad());
        findView(R.id.network).setVisibility(View.VISIBLE);

        // Added with no index, so the content becomes the frame's last child. It is inflated with
        // no parent and attached here.
        contentView = (ViewGroup) inflateView(getContentLayoutId());
        rootView.addView(contentView);

        // initViews sees every panel and the content already in place.
        initViews();

        return rootView;
    }

    protected void  initViews( ) {

    }

    protected abstract @LayoutRes int getContentLayoutId();

    protected void hideStateViews() {
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }

    /**
     * Unlike the versions in AbsActivity, none of these show methods closes the loading dialog.
     */
    public void showEmpty() {
        hideStateViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        hideStateViews();
        errorNoteView.setText(R.string.common_net_error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showServerError() {
        // Null reaches TextUtils.isEmpty, which counts it as empty, so the server-error text is
        // shown.
        showError(null);
    }

    public void showError(String error) {
        hideStateViews();
        if (!TextUtils.isEmpty(error)) {
            errorNoteView.setText(error);
        } else {
            errorNoteView.setText(R.string.common_server_error);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        hideStateViews();
        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        hideStateViews();
        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);

        // Runs on every showContent, so a page that has loaded gives touch back to the pager.
        unlockPagerTouch();
    }

    protected void unlockPagerTouch() {
        if (getActivity() instanceof AbsPagersActivity) {
            AbsPagersActivity atAct = (AbsPagersActivity) getActivity();
            // Acts only when the activity reports its tabs hidden. It then reverses what
            // setupPager did by showing the tabs and turning the pager's touch mode off.
            if (atAct.isTabsHidden()) {
                atAct.showTabs();
                atAct.getPager().setViewTouchMode(false);
            }
        }
    }

    protected Callback createErrorViewCallback() {
        // Maps results the same way as createCallback in AbsActivity. Unlike createCallback in
        // AbsBasePagerFragment, it does not close the loading dialog.
        Callback callback = new Callback() {
            @Override
            public void onRefused(String statusCode, String message) {
                if (TextUtils.isEmpty(message)) {
                    showServerError();
                } else {
                    showError(message);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showNetworkError();
            }
        };
        return callback;
    }

    public void addSubscription(Subscription s) {
        // AbsBasePagerFragment.onDestroy clears this composite, so added subscriptions end with
        // the fragment.
        subscriptions.add(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public <T extends View> T inflateView(@LayoutRes int layoutId) {
        // Needs an attached activity for its inflater, and the result comes back with no parent.
        return (T) getActivity().getLayoutInflater().inflate(layoutId, null);
    }

    public <T extends View> T findView(@IdRes int id) {
        // Valid only after onCreateView has set rootView.
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T findViewIn(@NonNull View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

}
