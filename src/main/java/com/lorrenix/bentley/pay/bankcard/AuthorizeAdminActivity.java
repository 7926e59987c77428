/*
 * Form for submitting an enterprise administrator authorization: a name, a phone number and an
 * uploaded image of the authorization letter. Submission stops until all three are filled. While
 * the request runs the submit button is disabled, and on success the screen returns RESULT_OK and
 * closes. A download button opens the authorization document screen, where the letter can be
 * viewed and emailed.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.request.AuthorizeAdminRequest;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class AuthorizeAdminActivity extends AbsActivity {

    private SingleEdit nameEdit, phoneEdit;
    private ChoosePicWithExView picView;
    private TextView submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_authorize_admin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setPageTitle("企业管理员授权");
    }

    private void bindViews() {
        nameEdit = (SingleEdit) findView(R.id.se_name);
        phoneEdit = (SingleEdit) findView(R.id.se_phone);
        picView = (ChoosePicWithExView) findView(R.id.pic_authorization);
        submitButton = (TextView) findView(R.id.btn_submit);
        // Sample image shown with the picker as a guide.
        picView.setExample("https://img.example/7F3B20F6-2044-411F-9464-20800B4019CC.jpg");
        picView.setJustPreview(false);

        findView(R.id.btn_download).setOnClickListener(this::onDownloadClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Passes type 0 with download allowed, so the send button is shown there. The card id is -1,
     * the same value readIntent uses when none is given.
     */
    private void onDownloadClick(View v) {
        // 管理员委托书类型
        AuthorizationDetailActivity.start(this, 0,true,-1);
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void submit() {
        // Checks run in order and stop at the first missing field, so only one toast shows per
        // tap.
        if (StringUtils.isEmpty(nameEdit.getContent())) {
            ToastUtils.show("请填写管理人姓名");
            return;
        }
        if (StringUtils.isEmpty(phoneEdit.getContent())) {
            ToastUtils.show("请填写管理人电话");
            return;
        }
        // The image is checked by its server URL, which must be non-empty.
        if (StringUtils.isEmpty(picView.getImgServerUrl())) {
            ToastUtils.show("请上传授权委托书");
            return;
        }
        // Disabled to stop duplicate submissions; each outcome below turns it back on.
        submitButton.setEnabled(false);
        AuthorizeAdminRequest request = new AuthorizeAdminRequest();
        request.name = nameEdit.getContent();
        request.phone = phoneEdit.getContent();
        request.imageUrl = picView.getImgServerUrl();
        Subscription k = PayApiClient.getInstance().authorizeAdmin(request)
                .compose(LoadingTransformer.createWithHandler(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        submitButton.setEnabled(true);
                        // Shows the server's message as given.
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        submitButton.setEnabled(true);
                        // Network errors use the activity's generic error display, not a message
                        // from the response.
                        showNetworkError();
                    }
                }))
                .subscribe(this::onSubmitSuccess);
        subscriptions.add(k);
    }

    private void onSubmitSuccess(AuthResult result) {
        submitButton.setEnabled(true);
        // Lets a caller that started this screen for a result know the authorization went through.
        this.setResult(RESULT_OK);
        finish();
    }
}
