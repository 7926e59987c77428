/*
 * Screen for applying to become an administrator. On start it fetches the current admin info, and
 * if a file was already uploaded it shows it in the picker. Submitting takes the picker's server
 * URL, blocks with a toast when it is empty, and otherwise sends an ApplyAdminRequest. On success
 * the screen returns RESULT_OK and closes. The download link opens EmailFileActivity with argument
 * 1 so the template file can be emailed.
 */
package com.lorrenix.bentley.auth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.AdminInfo;
import com.lorrenix.bentley.auth.data.request.ApplyAdminRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.response.AuthResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;

public class ApplyAdminActivity extends AbsActivity {
    private TextView submitButton;
    private ChoosePicWithExView filePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_apply_admin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("申请成为管理员");
        filePicker = (ChoosePicWithExView) findView(R.id.auth_file);
        submitButton = (TextView) findView(R.id.submit);
        submitButton.setOnClickListener(this::onSubmitClick);
        findView(R.id.download_file).setOnClickListener(this::onDownloadClick);
        // Shows a sample image next to the picker; with just-preview off the picker is used to
        // choose the file.
        filePicker.setExample("https://img.example/admin-example.jpg");
        filePicker.setJustPreview(false);

        // Runs once per creation, after the views and listeners above are bound, because
        // showAdminInfo writes into filePicker.
        loadData();
    }

    private void onSubmitClick(View v) {
        submitAdmin();
    }

    private void onDownloadClick(View view) {
        EmailFileActivity.launch(this, 1);
    }

    protected void loadData() {
        // Errors go through DefaultErrorHandler inside LoadingTransformer, and showAdminInfo is
        // only reached on success.
        addSubscription(AuthDataService.getInstance().getAdminInfo(new EntryRequest())
                .compose(LoadingTransformer.create(this, new DefaultErrorHandler()))
                .subscribe(this::showAdminInfo));
    }

    private void showAdminInfo(AdminInfo adminInfo) {
        // An empty or null fileUrl means nothing has been uploaded yet, so the picker keeps its
        // empty state.
        if (!TextUtils.isEmpty(adminInfo.fileUrl)) {
            ImageItem item = new ImageItem();
            item.url = adminInfo.fileUrl;
            filePicker.setImg(item);
        }

    }

    public void submitAdmin() {
        String url = filePicker.getImgServerUrl();
        // An empty or null URL stops submission before any request is built.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("请上传照片");
            return;
        }
        ApplyAdminRequest request = new ApplyAdminRequest();
        request.fileUrl = url;
        // The dialog opened here is closed in onApplySuccess on success; failures are left to
        // dialogErrorHandler.
        showLoadingDialog("提交中..");
        addSubscription(AuthDataService.getInstance().applyAdmin(request)
                .compose(LoadingTransformer.create(this, dialogErrorHandler()))
                .subscribe(this::onApplySuccess));
    }

    private void onApplySuccess(AuthResult authResult) {
        hideLoading();
        // RESULT_OK tells the launching screen an application was submitted, so it can refresh.
        setResult(RESULT_OK);
        finish();
    }
}
