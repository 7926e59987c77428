/*
 * Base screen that lays a subclass's page inside a shared frame of loading, empty and error
 * panels, and switches between them. onCreate builds the frame, inserts the page body, binds the
 * panels and then calls initViews and initData in that order, so subclasses can rely on the panel
 * fields in both. Each show method first hides all panels through hideStateViews and then reveals
 * the one it names. The request callbacks built here route refusals and failures onto those
 * panels, and many alias methods forward to the same few show and callback methods.
 */
package com.lorrenix.bentley.basic.module.abs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.view.dialog.MoreActionDialog;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public abstract class AbsActivity extends BaseFragmentActivity {

    /**
     * The panels below are siblings in the frame. bodyView stays null when getLayoutId returns 0,
     * which is why every step that touches it checks for null.
     */
    protected ViewGroup progressView;
    protected ViewGroup emptyView;
    protected ViewGroup errorView;
    /**
     * Text inside errorView that showNetworkError and showError rewrite before revealing the
     * panel, so each error shows its own message.
     */
    protected TextView errorNoteView;
    protected ViewGroup bodyView;
    /**
     * Returning 0 skips inflating a body, so only the frame's own views are shown.
     */
    protected abstract @LayoutRes int getLayoutId();

    /**
     * A new dialog replaces this on each showOptionsDialog call; the previous instance is not kept
     * here.
     */
    public MoreActionDialog listDialog;


    /**
     * Uses GONE, so hidden panels take no space. Every panel is checked for null because bodyView
     * may be absent.
     */
    private void hideStateViews() {
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (bodyView != null)
            bodyView.setVisibility(View.GONE);
    }


    /**
     * Shows the options in a dialog; the title is only set when it is not empty.
     * @param options
     * @param title
     */
    public void showOptionsDialog(List<OptionItem> options,String title){
        listDialog = new MoreActionDialog(this,options);
        if (!TextUtils.isEmpty(title)){
            listDialog.setTitleText(title);
        }
        listDialog.show();
    }

    /**
     * Null reaches TextUtils.isEmpty, which counts it as empty, so setTitleText is never called on
     * this path.
     */
    public void showOptions(List<OptionItem> options){
        showOptionsDialog(options,null);
    }


    /**
     * One row for MoreActionDialog. text starts as an empty string rather than null, and textRes
     * stays 0 unless it is set.
     */
    public static class OptionItem {
        public String text = "";
        public int textRes;
        public View.OnClickListener listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared frame is set first; the panels and the body container looked up below all
        // come from it.
        setContentView(R.layout.activity_abs);
        if (getLayoutId() != 0) {
            // The body is inflated with no parent and inserted at child index 2 of content_view,
            // after the frame's first two children; addView throws IndexOutOfBoundsException if
            // content_view has fewer than two children.
            bodyView = (ViewGroup) inflateLayout(getLayoutId());
            ((ViewGroup) findView(R.id.content_view)).addView(bodyView, 2);
            // - 一些都是初试化界面的东西
        }
        progressView = (ViewGroup) findView(R.id.progress_view);
        emptyView = (ViewGroup) findView(R.id.empty_view);
        errorView = (ViewGroup) findView(R.id.error_view);
        // The note is searched inside errorView only, so a view with the same id elsewhere in the
        // frame is not picked.
        errorNoteView = (TextView) findViewIn(errorView, R.id.error_load_note);
        // The retry buttons (the page's own and a list's in the body) call onReload, which does
        // nothing in this class.
        findView(R.id.reload).setOnClickListener(view -> onReload());
        findViewIn(errorView, R.id.reload).setOnClickListener(view -> onReload());

        findView(R.id.network).setVisibility(View.VISIBLE);
        // Both hooks run after every panel field is assigned, with initViews always before
        // initData.
        initViews();
        initData(savedInstanceState);
    }

    /**
     * The Activity's own title (setTitle(int) comes here too) goes to the toolbar with its back
     * button, once the toolbar is laid in.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title is turned into an empty string before it reaches setToolbarTitle.
        if (findView(R.id.toolbar) != null) {
            setToolbarTitle(title == null ? "" : title.toString());
        }
    }

    protected void initViews(){

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void onReload() {

    }

    /**
     * Inflates with no parent, so the view comes back unattached and its root layout parameters
     * are not applied. The cast to T is unchecked, so a wrong type fails with ClassCastException
     * where the caller assigns the result.
     */
    public <T extends View> T inflateView(@LayoutRes int layoutId) {
        return (T) getLayoutInflater().inflate(layoutId, null);
    }

    protected void setEmptyIcon(@DrawableRes int ic) {
        // Looks only inside emptyView, so it must run after onCreate has bound that panel.
        ImageView imageView = (ImageView) findViewIn(emptyView, R.id.empty_view_icon);
        imageView.setImageResource(ic);
    }

    /**
     * Returns the text view so the caller can style it further. The int overload reads a string
     * resource, and the String overload below sets the text as given.
     */
    protected TextView setEmptyText(@StringRes int id) {
        TextView tv = (TextView) findViewIn(emptyView, R.id.empty_view_text);
        tv.setText(id);
        return tv;
    }


    protected TextView setEmptyText(String text) {
        TextView tv = (TextView) findViewIn(emptyView, R.id.empty_view_text);
        tv.setText(text);
        return tv;
    }

    /**
     * The description is forced visible on each call, so setting it once shows it along with the
     * empty text; nothing in this class hides it again.
     */
    protected TextView setEmptyDesc(@StringRes int id) {
        TextView tv = (TextView) findViewIn(emptyView, R.id.empty_view_desc);
        tv.setVisibility(View.VISIBLE);
        tv.setText(id);
        return tv;
    }

    protected TextView setEmptyDesc(String text) {
        TextView tv = (TextView) findViewIn(emptyView, R.id.empty_view_desc);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        return tv;
    }


    /**
     * Shows the empty view. It and the other outcome views (content, network or server error)
     * close the loading dialog that showLoading opened for the request.
     */
    public void showEmpty() {
        hideLoading();
        hideStateViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        hideLoading();
        hideStateViews();
        // Network errors always use the fixed common_net_error text, overwriting any message a
        // previous showError left in the note.
        errorNoteView.setText(R.string.common_net_error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showServerError() {
        // Passes an empty string, which the emptiness check in showError turns into the
        // common_server_error text.
        showError("");
    }

    public void showError(String error) {
        hideLoading();
        hideStateViews();
        // Example: showError(null) or showError("") shows common_server_error, while
        // showError("Timeout") shows Timeout as it is.
        if (StringUtils.isEmpty(error)) {
            errorNoteView.setText(R.string.common_server_error);
        } else {
            errorNoteView.setText(error);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other show methods, this one does not call hideLoading, so a loading dialog
     * opened earlier stays up while the progress panel shows.
     */
    public void showProgress() {
        hideStateViews();
        progressView.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        hideLoading();
        hideStateViews();
        // With no body, because getLayoutId returned 0, every panel ends up hidden.
        if (bodyView != null)
            bodyView.setVisibility(View.VISIBLE);
    }

    /**
     * A refusal with an empty message shows the server-error text, and one with a message shows
     * that message; statusCode is not used. Every failure shows the network-error panel.
     */
    protected Callback createCallback() {
        return new Callback() {
            @Override
            public void onRefused(String statusCode, String error) {
                if (TextUtils.isEmpty(error)) {
                    showServerError();
                } else {
                    showError(error);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showNetworkError();
            }
        };
    }

    // 子类沿用的旧方法名，各自委托到上面的同类方法

    public void showLoadingView() {
        showProgress();
    }

    public void showPageLoading() {
        showProgress();
    }

    public void showLoadingPage() {
        showProgress();
    }

    public void showLoadingLayout() {
        showProgress();
    }

    public void showContentView() {
        showContent();
    }

    public void showContentPage() {
        showContent();
    }

    public void showContentLayout() {
        showContent();
    }

    public void showPageContent() {
        showContent();
    }

    /**
     * The hide aliases do more than hide the progress panel: they call showContent, which also
     * calls hideLoading and reveals the body.
     */
    public void hidePageLoading() {
        showContent();
    }

    public void hideLoadingView() {
        showContent();
    }

    public void hideProgress() {
        showContent();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showEmptyPage() {
        showEmpty();
    }

    public void showPageEmpty() {
        showEmpty();
    }

    public void showNetError() {
        showNetworkError();
    }

    /**
     * showErrorView always shows the network error, never a server message.
     */
    public void showErrorView() {
        showNetworkError();
    }

    // 出错时切到错误页的回调
    protected Callback pageCallback() {
        // Each call returns a new instance from createCallback.
        return createCallback();
    }

    protected Callback getPageCallback() {
        return createCallback();
    }

    protected Callback createPageCallback() {
        return createCallback();
    }

    protected Callback getErrorCallback() {
        return createCallback();
    }

    protected Callback getPageErrorCallback() {
        return createCallback();
    }

    protected Callback pageErrorHandler() {
        return createCallback();
    }

    protected Callback progressErrorHandler() {
        return createCallback();
    }

    protected Callback loadingViewCallback() {
        return createCallback();
    }

    // 提示出错并关闭加载框的回调
    protected Callback getDialogErrorCallback() {
        // These all return whatever the inherited createRequestCallback builds. None of them
        // touches the panels directly.
        return createRequestCallback();
    }

    protected Callback getDialogCallback() {
        return createRequestCallback();
    }

    protected Callback dialogErrorHandler() {
        return createRequestCallback();
    }

    protected Callback getLoadingCallback() {
        return createRequestCallback();
    }

    protected Callback loadingCallback() {
        return createRequestCallback();
    }

    protected Callback progressCallback() {
        return createRequestCallback();
    }

    protected Callback progressDialogCallback() {
        return createRequestCallback();
    }

    protected Callback getDefaultCallback() {
        return createRequestCallback();
    }

    protected Callback createDefaultCallback() {
        return createRequestCallback();
    }

    protected Callback createResponseCallback() {
        return createRequestCallback();
    }
}
