/*
 * Lets the user send an authorization-letter template to an email address. The field is prefilled
 * from the session email, or the keyboard is raised when there is none, and a sample image is
 * loaded into the page. Submit validates the address and then calls sendFinanceEmail. Loading,
 * failure and success are all shown in one lazily created dialog, and closing the success dialog
 * arms a 10-second resend throttle kept in lastSendTime and dialogDismissed.
 */
package com.lorrenix.bentley.auth.activity.finance;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.FinanceEmailRequest;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.util.StringUtils;

public class AuthFinanceEmailActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_finance_email;
    }

    private EditText emailEdit;
    private ImageView fileImage;
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews() {
        emailEdit = (EditText) findView(AuthResources.AuthIdRes.email_text);
        fileImage = (ImageView) findView(AuthResources.AuthIdRes.iv_file);

        findView(AuthResources.AuthIdRes.to_email).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setPageTitle("授权委托书");

        // A blank session email leaves the field empty and focuses typing instead of prefilling.
        if (StringUtils.isNotEmpty(UserSession.getInstance().email)) {
            emailEdit.setText(UserSession.getInstance().email);
        } else {
            KeyboardUtils.showKeyboard(this, emailEdit);
        }

        // Glide delivers the drawable asynchronously, and only onResourceReady is overridden, so a
        // failed load leaves fileImage as laid out.
        ImageLoader.load(this, "https://img.example/F53BC849-6D70-4FA8-8E0E-E9C7ACE8E32D.jpg", new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                fileImage.setImageDrawable(resource);
            }
        });
    }

    private void submit() {

        String email = emailEdit.getText().toString();

        // Empty input is checked before the format check so each case shows its own toast.
        if (StringUtils.isEmpty(email)) {
            ToastUtils.showResId(AuthResources.AuthStringRes.toast_email_empty);
            return;
        }

        if (StringUtils.isEmail(email)) {
            // 发送成功弹窗关闭后，10 秒内再次发送只提示
            long current = System.currentTimeMillis();
            // The throttle applies only after a success dialog has been dismissed, and failures
            // and errors clear dialogDismissed, so a retry after a failure is not blocked. A
            // refused tap also moves lastSendTime forward, so steady tapping keeps extending the
            // wait: after a send at 0 s, taps at 6 s and 12 s are refused (each under 10 s from
            // the previous), and a tap at 23 s goes through.
            if ((current - lastSendTime) < 10000 && dialogDismissed) {
                ToastUtils.show("您点击频率过高");
                lastSendTime = current;
                return;
            }
            // Recorded before the request, so the window counts from the send attempt, not from
            // the response.
            lastSendTime = current;

            KeyboardUtils.hideKeyboard(this, emailEdit);

            FinanceEmailRequest request = new FinanceEmailRequest();
            request.email = email;

            // The callbacks below fetch this same instance through getLoadingDialog and switch it
            // to a message or success state.
            getLoadingDialog().showLoadingState();

            addSubscription(AuthDataService.getInstance().sendFinanceEmail(request)
                    .compose(LoadingTransformer.handleResponse(this, new ResponseCallback() {
                        @Override
                        public void onFailure(String code, String message) {
                            getLoadingDialog().showMessage(message);
                            dialogDismissed = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            getLoadingDialog().showMessage(getString(AuthResources.AuthStringRes.warn_net_error));
                            dialogDismissed = false;
                        }
                    }))
                    .subscribe(this::onSendSuccess));

        } else {
            ToastUtils.showResId(AuthResources.AuthStringRes.toast_email_error);
        }
    }

    /**
     * onDialogDismiss is the dismiss callback, so closing the success dialog is what starts the
     * throttle window.
     */
    private void onSendSuccess(AuthResult result) {
        getLoadingDialog().showSuccess("发送成功", "授权委托书模版已成功发送", this::onDialogDismiss);
    }

    private void onDialogDismiss(DialogInterface dialog) {
        dialogDismissed = true;
    }

    private long lastSendTime = 0;//上一次请求发送的时间
    private boolean dialogDismissed = false;//发送成功弹窗是否已关闭

    /**
     * Creates the dialog on first use and re-shows it whenever it is hidden, so each caller gets a
     * visible dialog, even a response arriving after the user closed it.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        return loadingDialog;
    }
}
