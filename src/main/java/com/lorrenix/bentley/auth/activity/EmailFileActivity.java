/*
 * Explains one of two documents and lets the user have it sent by email. fileType is read from
 * extra_type with 1 as the default, and it picks the screen. A value of 2 shows the in-job
 * certificate text with a highlighted phrase, and any other value shows the administrator
 * authorization image. The same fileType sets the dialog title and is sent as the request type.
 * The success handler closes the loading dialog and confirms with a toast.
 */
package com.lorrenix.bentley.auth.activity;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthApi;
import com.lorrenix.bentley.auth.data.request.SendEmailRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.dialog.EmailInputDialog;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.RxTransformers;
import com.lorrenix.bentley.entry.response.BaseResponse;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;

public class EmailFileActivity extends AbsActivity {

    private TextView getFileButton;
    private TextView jobFileText;
    private ImageView imageView;
    private int fileType;

    /**
     * 2 selects the in-job certificate view; any other value selects the administrator
     * authorization view.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, EmailFileActivity.class);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_email_file;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Views are found before either show method runs, since both change their visibility and
        // text.
        setupViews();
        fileType = getIntent().getIntExtra("extra_type", 1);
        if(fileType == 2){
            showInJobCert();
        }else {
            showAdminAuth();
        }
    }

    private void setupViews() {
        getFileButton = (TextView) findView(AuthResources.AuthIdRes.btn_get_file);
        jobFileText = (TextView) findView(AuthResources.AuthIdRes.tv_job_file);
        imageView = (ImageView) findView(AuthResources.AuthIdRes.iv_admin_file);
        getFileButton.setOnClickListener(this::onGetFileClick);
    }

    private void onGetFileClick(View view) {
        showDownloadDialog();
    }


    private void showAdminAuth() {
        setTitle("管理员授权书");
        jobFileText.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        String url = "https://img.example/FE65C636-E9EE-4101-91F2-1C555AD65F5B.jpg";

        // The drawable is put on the view from the load target's ready callback.
        ImageLoader.load(this, url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
        getFileButton.setText("发送至邮箱");
    }


    private void showInJobCert() {

        setTitle("在职证明说明");
        jobFileText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        //设置文本，查找字符串,并设置颜色
        jobFileText.setText(ColorSpanUtils.highlightText(
                getString(AuthResources.AuthTextRes.auth_in_job_content, "真实姓名、身份证号、加盖公司红章"),
                "真实姓名、身份证号、加盖公司红章",
                ContextCompat.getColor(this, AuthResources.Color2.orange_FF8903)
        ));
        getFileButton.setText("获取在职证明模板");
    }

    public void showDownloadDialog() {

        // Same split as initData: 2 gets the certificate title, anything else gets the
        // authorization title.
        String title = fileType == 2 ? "下载在职证明模版" : "下载管理员授权书";
        EmailInputDialog dialog = new EmailInputDialog(this, title, this::sendEmail);
        dialog.show();
    }

    //发送邮箱
    private void sendEmail(String email) {

        SendEmailRequest request = new SendEmailRequest();
        request.email = email;
        // The server receives the same type number, e.g. 2 for the certificate.
        request.type = fileType;
        showLoadingDialog("发送中...");
        addSubscription(
                AuthApi.getInstance()
                        .sendEmail(request)
                        .compose(RxTransformers.wrap(this, createRequestCallback()))
                        .subscribe(this::onEmailSent)
        );
    }

    private void onEmailSent(BaseResponse response) {
        // The loading dialog opened in sendEmail is dismissed here on success.
        dismissLoadingDialog();
        ToastUtils.show("发送成功");
    }
}
