/*
 * Shows an authorization document for one bank card in an embedded web page and, when download is
 * allowed, lets the user email it. Launch extras give the document type, the download flag and the
 * card id. The type and card id go into both the URL request and the email request. Once the URL
 * arrives a WebFragment is added, and from then on back presses and a successful send go through
 * it instead of finishing directly. The email dialog is created once and reused, and its confirm
 * button stays disabled while a send is in flight.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebFragment;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.request.AuthorizationDetailRequest;
import com.lorrenix.bentley.pay.data.model.request.SendAuthorizationRequest;
import com.lorrenix.bentley.pay.view.EmailDialog;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class AuthorizationDetailActivity extends AbsActivity {

    private WebFragment webFragment;
    private EmailDialog emailDialog;

    /**
     * Decides whether the send button is shown; it is read from the launch extras.
     */
    private boolean needDownload = false;
    private int authorizationType;
    private long bankcardId;
    /**
     * Holds the most recent email request; each confirm replaces it.
     */
    private SendAuthorizationRequest request;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_authorization_detail;
    }

    public static void start(Context context, int authorizationType, boolean needDownload, long bankcardId) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AuthorizationDetailActivity.class);
        // These keys must match the ones read back in readIntent.
        intent.putExtra("authorization_type", authorizationType);
        intent.putExtra("need_download", needDownload);
        intent.putExtra("bankcard_id",bankcardId);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // readIntent must run first, because bindViews uses needDownload and loadData sends the
        // type and card id.
        readIntent();
        bindViews();
        loadTitle();
    }

    private void readIntent() {
        needDownload = getIntent().getBooleanExtra("need_download", false);
        // Missing extras fall back to -1 for the type and card id, and to false for the download
        // flag.
        authorizationType = getIntent().getIntExtra("authorization_type", -1);
        bankcardId=getIntent().getLongExtra("bankcard_id",-1);
    }

    private void bindViews() {
        TextView btnSend = (TextView) findView(R.id.btn_send);
        btnSend.setVisibility(needDownload ? View.VISIBLE : View.GONE);
        btnSend.setOnClickListener(this::onSendClick);
    }

    private void onSendClick(View v) {
        showEmailDialog();
    }

    private void loadTitle() {
        // Type 3 gets its own title; every other value, including the -1 default, gets the other
        // title.
        if (authorizationType == 3) {
            setPageTitle("网银操作指引");
        } else {
            setPageTitle("授权委托书");
        }
        // The URL load starts here, so it always follows setting the title.
        loadData();
    }

    protected void loadData() {
        showLoading();
        // 加载
        AuthorizationDetailRequest request = new AuthorizationDetailRequest();
        request.authorizationType = authorizationType;
        request.bankcardId = bankcardId;
        Subscription k = PayApiClient.getInstance().getAuthorizationUrl(request)
                .compose(LoadingTransformer.create(this, createCallback()))
                .subscribe(this::showWebFragment);
        subscriptions.add(k);
    }

    private void showWebFragment(String url) {
        hideLoading();
        // Keeping this reference is what moves back handling and post-send closing over to the web
        // page.
        webFragment = WebFragment.newInstanceWithUrl(url);
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        f.add(R.id.view_container, webFragment);
        f.commit();

    }

    private void showEmailDialog() {
        // Created on the first tap and reused afterwards.
        if (emailDialog == null) {
            emailDialog = new EmailDialog(this, this::onDialogCancel, this::onDialogConfirm);
        }
        emailDialog.setCancelable(true);
        if (emailDialog.isShowing()) {
            emailDialog.dismiss();
        }
        emailDialog.show();
    }

    private void onDialogCancel(View v) {
        emailDialog.cancel();
    }

    private void onDialogConfirm(View v) {
        String address = emailDialog.getEmail();
        // An empty address only shows a toast; the dialog stays open and nothing is sent.
        if (StringUtils.isEmpty(address)) {
            ToastUtils.show("邮箱地址不能为空");
        } else {
            // Disabling confirm blocks a second send until failure, error or success turns it back
            // on.
            emailDialog.setConfirmEnabled(false);
            showProgressDialog("发送中...");
            request = new SendAuthorizationRequest();
            request.authorizationType = authorizationType;
            request.email = emailDialog.getEmail();
            request.bankcardId = bankcardId;
            Subscription k = PayApiClient.getInstance().sendAuthorization(request)
                    .compose(LoadingTransformer.createWithHandler(this, new DefaultErrorHandler() {
                        @Override
                        public void onFailure(String code, String msg) {
                            // super runs first so the default handler still reports the failure
                            // before the dialog is unlocked.
                            super.onFailure(code, msg);
                            dismissProgressDialog();
                            emailDialog.setConfirmEnabled(true);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissProgressDialog();
                            emailDialog.setConfirmEnabled(true);
                        }
                    }))
                    .subscribe(this::onSendSuccess);
            subscriptions.add(k);
        }
    }

    private void onSendSuccess(AuthResult result) {
        dismissProgressDialog();
        emailDialog.setConfirmEnabled(true);
        // On success the dialog closes and a toast confirms. Then the web page goes back or
        // closes, or the activity finishes if no page was loaded.
        emailDialog.dismiss();
        ToastUtils.show("已发送");
        if (webFragment != null) {
            this.webFragment.goBackOrClose();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Before the URL has loaded there is no fragment, so back simply finishes.
        if (webFragment != null) {
            this.webFragment.goBackOrClose();
        } else {
            finish();
        }
    }
}
