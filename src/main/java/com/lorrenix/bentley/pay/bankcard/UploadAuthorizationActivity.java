/*
 * Lets the user pick an authorization image for a bank card, sends its server URL and returns the
 * document kind to the caller. start opens the screen for a result, and initData reads the extras
 * and builds the request. setupViews sets the labels, sample image and request type for the kind.
 * submitUpload sends the request, and onUploaded hands back RESULT_OK.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.request.UploadAuthorizationRequest;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.util.StringUtils;

/**
 * <p>上传授权书页面</p>
 */
public class UploadAuthorizationActivity extends AbsActivity {

    private ChoosePicWithExView picView;
    private TextView submitButton;
    /**
     * Document kind from the launch extra: only 1 and 2 are handled, and it is -1 when absent.
     */
    private int authorizationType = -1;
    /**
     * bankcardId is set in initData, type in setupViews and imageUrl at submit time.
     */
    private UploadAuthorizationRequest uploadRequest;

    /**
     * A null activity opens nothing; the screen is started for a result with request code 52.
     */
    public static void start(Activity activity, long bankcardId, int type) {
        if (activity == null) return;
        activity.startActivityForResult(new Intent(activity, UploadAuthorizationActivity.class)
            .putExtra("authorization_type", type)
            .putExtra("bankcard_id", bankcardId), 52);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_upload_authorization;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        this.setToolbarTitle("上传授权书");
        this.authorizationType = this.getIntent().getIntExtra("authorization_type", -1);
        long bankcardId = this.getIntent().getLongExtra("bankcard_id", -1);
        this.uploadRequest = new UploadAuthorizationRequest();
        this.uploadRequest.bankcardId = bankcardId;
        this.setupViews();
    }

    private void setupViews() {
        this.picView = (ChoosePicWithExView) findView(R.id.pic_authorization);
        TextView tvTitle = (TextView) findView(R.id.tv_pic_title);
        this.submitButton = (TextView) findView(R.id.btn_submit);
        this.picView.setJustPreview(false);
        // Kind 1 maps to request type 0 and kind 2 to request type 1. Any other kind attaches no
        // click listener, so the submit button does nothing.
        switch (this.authorizationType) {
            case 1:
                this.picView.setImgName("授权委托书");
                tvTitle.setText("上传授权委托书");
                this.picView.setExample("https://img.example/BC8E244B-73F2-4965-9778-21F65BA8742C.jpg");
                this.uploadRequest.type = 0;
                this.submitButton.setOnClickListener(view -> this.onSubmitClick(view));
                break;
            case 2:
                this.picView.setImgName("银行柜台授权书");
                tvTitle.setText("上传银行柜台授权书");
                this.picView.setExample("https://img.example/B4C65264-B8C9-4E91-9D39-0370A1902F3C.jpg");
                this.uploadRequest.type = 1;
                this.submitButton.setOnClickListener(view -> this.onSubmitClickAlt(view));
                break;
            default:
                break;
        }
    }

    private void onSubmitClick(View view) {
        this.submitUpload();
    }

    private void onSubmitClickAlt(View view) {
        this.submitUpload();
    }

    /**
     * With no server URL from the picker, a toast asks for the image and nothing is sent.
     * Otherwise the button stays disabled until failure, error or success, blocking repeat
     * uploads.
     */
    private void submitUpload() {
        String url = this.picView.getImgServerUrl();
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("请上传委托书图片");
            return;
        }
        this.submitButton.setEnabled(false);
        this.uploadRequest.imageUrl = url;
        this.subscriptions.add(
            PayApiClient.getInstance()
                .uploadAuthorization(this.uploadRequest)
                .compose(LoadingTransformer.apply(this, new DefaultErrorHandler() {
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        UploadAuthorizationActivity.this.submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        UploadAuthorizationActivity.this.submitButton.setEnabled(true);
                    }
                }))
                .subscribe(authResult -> this.onUploaded(authResult))
        );
    }

    /**
     * The caller gets the kind back under "authorization_type" with RESULT_OK; the response body
     * is not read.
     */
    private void onUploaded(AuthResult authResult) {
        this.submitButton.setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra("authorization_type", this.authorizationType);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
