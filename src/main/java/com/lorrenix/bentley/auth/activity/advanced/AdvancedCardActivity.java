/*
 * Runs the ID-card scanning step of an advanced verification flow. It reads a ConditionInfo from
 * the intent, checks a scanning license off the main thread, requests camera and storage
 * permission, launches IDCardScanActivity and uploads its result. A condition.value of
 * "from_frame" switches the title, step, upload authType and next screen; otherwise
 * condition.enabled picks between two next screens. A lazily created LoadingDialog shows upload
 * progress, errors and success, and confirming success moves on and finishes this activity.
 */
package com.lorrenix.bentley.auth.activity.advanced;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.megvii.licensemanager.Manager;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.auth.data.request.ScanUploadRequest;
import com.lorrenix.bentley.auth.view.AuthStepView;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.AppUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.scan.megidcard.IDCardScanActivity;
import com.lorrenix.bentley.scan.model.IdCardInfo;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 证件照录入
 *
 */
public class AdvancedCardActivity extends AbsActivity {

    /**
     * Required: initStepView finishes the activity when it is null, and later steps dereference it
     * without checks.
     */
    private ConditionInfo  condition;

    private LoadingDialog  loadingDialog;

    /**
     * Creates the dialog once and also shows it if hidden, so every call leaves it on screen,
     * including calls made only to show an error.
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

    /**
     * The extra key must match the one readIntent reads.
     */
    public static Intent getStartIntent(Context context, ConditionInfo condition) {
        Intent intent = new Intent(context, AdvancedCardActivity.class);
        intent.putExtra("extra_condition_info", condition);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_advanced_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntent();
        initStepView();
    }

    private void readIntent() {
        condition = (ConditionInfo) getIntent().getSerializableExtra("extra_condition_info");
    }

    private void initStepView() {
        if (condition == null) {
            finish();
            return;
        }
        AuthStepView mStepView = findView(AuthResources.AuthIdRes.view_auth_step);

        // The from_frame branch picks the frame title and step; otherwise enabled chooses between
        // the proxy step and the legal-person step. The step view is always set to position 1.
        final int activeIndex;
        if ("from_frame".equals(condition.value)) {
            setToolbarTitle(AuthResources.AuthTextRes.auth_frame);
            activeIndex = AuthResources.AuthStringRes.auth_frame;
        } else {
            setToolbarTitle(AuthResources.AuthTextRes.auth_advanced);
            // 判断是否代理自然人
            activeIndex = condition.enabled ? AuthResources.AuthStringRes.auth_advanced_proxy
                            : AuthResources.AuthStringRes.auth_advanced_legal;
        }
        mStepView.setStep(activeIndex, 1);

        findViewById(AuthResources.AuthIdRes.btn_scan).setOnClickListener(view -> onScanClick(view));
    }

    private void onScanClick(View view) {
        showProgressDialog("授权中...");

        // The license check runs inside the observable, with scheduling applied by
        // LoadingTransformer.schedulers(); the progress dialog opened above is closed in
        // onAuthorized.
        Subscription subscription = Observable.create((Observable.OnSubscribe<Boolean>) emitter -> doAuthorize(emitter))
                        .compose(LoadingTransformer.schedulers())
                        .subscribe(this::onAuthorized);

        addSubscription(subscription);
    }

    /**
     * Registers the license manager, fetches a license from the network keyed by device id, then
     * treats a positive cached-license value as authorized. It emits exactly one value.
     */
    private void doAuthorize(Subscriber<? super Boolean> emitter) {
        Manager mDeviceChecker = new Manager(this);
        IDCardQualityLicenseManager mAuthInfo = new IDCardQualityLicenseManager(this);
        mDeviceChecker.registerLicenseManager(mAuthInfo);
        mDeviceChecker.takeLicenseFromNetwork(AppUtil.getDeviceId());
        if (mAuthInfo.checkCachedLicense() > 0) {
            emitter.onNext(true);// 授权成功
        } else {
            emitter.onNext(false);// 授权失败
        }
    }

    /**
     * On failure only a toast appears, so the user can tap scan again to retry.
     */
    private void onAuthorized(Boolean authStatus) {
        dismissProgressDialog();

        if (authStatus) {
            requestPermissions();
        } else {
            ToastUtils.show("授权失败，请联系客服");
        }
    }

    private void requestPermissions() {
        PermissionUtils.request(this, "证件识别需要相机和读写SD卡权限，是否授权？", new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        this::onPermissionResult);
    }

    /**
     * Request code 16 must match the case in onActivityResult. If denied, the dialog offers the
     * settings page, and its cancel action finishes the activity.
     */
    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            startActivityForResult(IDCardScanActivity.createIntent(this), 16);
        } else {
            DialogUtils.showConfirm(this, "", "相机或读写SD卡授权失败，\n" + "请点击\"设置\"-\"权限\"-打开所需权限", "设置",
                            this::openSettings, "取消", this::onSettingsCancel);
        }
    }

    /**
     * Opens this app's details page in system settings; the activity stays open, so after granting
     * permission the user can tap scan again.
     */
    private void openSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
        dialog.cancel();
    }

    private void onSettingsCancel(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 16 is handled. With RESULT_OK, an is_suc flag of true means an IdCardInfo
        // under "info", and false shows error_msg; any other result code is reported as cancelled.
        switch (requestCode) {
            case 16:
                if (resultCode == RESULT_OK) {
                    if (data.getBooleanExtra("is_suc", false)) {
                        IdCardInfo info = (IdCardInfo) data.getSerializableExtra("info");
                        uploadScanInfo(info);

                    } else {
                        ToastUtils.show(data.getStringExtra("error_msg"));
                    }

                } else {
                    ToastUtils.show("扫描已取消");
                }
                break;
        }
    }

    private void uploadScanInfo(IdCardInfo info) {
        if (info == null) {
            ToastUtils.show("识别错误");
            return;
        }

        // Deletes the local front-image and portrait files when their paths are set and the files
        // exist, logging each deletion that succeeds.
        if (StringUtils.isNotEmpty(info.frontImagePath)) {
            File file = new File(info.frontImagePath);
            if (file.exists() && file.delete()) {
                Logger.printDebug(file.getAbsolutePath() + " delete");
            }
        }

        if (StringUtils.isNotEmpty(info.portrait)) {
            File file = new File(info.portrait);
            if (file.exists() && file.delete()) {
                Logger.printDebug(file.getAbsolutePath() + " delete");
            }
        }

        // Shows the dialog in its progress state before the request starts.
        getLoadingDialog().showProgress();

        ScanUploadRequest request = new ScanUploadRequest();
        request.setScanInfo(info);
        // authType is 10 for the frame flow and 5 for all others.
        if ("from_frame".equals(condition.value)) {
            request.authType = 10;
        } else {
            request.authType = 5;
        }

        Subscription subscription =
                        AuthDataService.getInstance()
                                        .uploadScanInfo(request)
                                        .compose(LoadingTransformer.requestWithCallback(this, new ResponseCallback() {
                                            @Override
                                            public void onFailure(String code, String msg) {
                                                getLoadingDialog().showError(msg);
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                getLoadingDialog().showError("网络异常，请更换网络或稍后再试");
                                            }

                                        }))
                                        .subscribe(this::showAuthResult);

        addSubscription(subscription);
    }

    /**
     * Tips text depends on the flow. Only a non-null true result leads to the success dialog,
     * whose confirm calls gotoNextStep; null or false shows a submit-failed error.
     */
    private void showAuthResult(Boolean result) {
        String tips = "from_frame".equals(condition.value) ? "请在下一环节根据示例准备好授权资料并上传" : "请准备好企业相关资料进入下一环节";
        if ((result != null) && (result)) {
            getLoadingDialog().showSuccess("验证通过", tips, dialog -> onResultConfirm(dialog));
        } else {
            getLoadingDialog().showError("提交失败");
        }
    }

    private void onResultConfirm(DialogInterface dialog) {
        gotoNextStep();
    }

    /**
     * Frame flow goes to FrameSignatureActivity; otherwise enabled picks the proxy screen or the
     * company screen. Finishing removes this step from the back stack.
     */
    private void gotoNextStep() {
        Intent intent;
        if ("from_frame".equals(condition.value)) {
            intent = FrameSignatureActivity.createIntent(this, condition);
        } else {
            // 如果代理，则进入代理人页面
            if (condition.enabled) {
                intent = new Intent(this, AdvancedProxyActivity.class);
            } else {
                intent = AdvancedCompanyActivity.createIntent(this, false, condition.value);
            }
        }
        startActivity(intent);
        finish();
    }
}
