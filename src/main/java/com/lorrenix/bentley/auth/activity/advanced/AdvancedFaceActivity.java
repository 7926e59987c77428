/*
 * Runs the face-verification step. It reads a ConditionInfo from the intent and finishes at once
 * without one. The scan button first checks the liveness license, then asks for camera and storage
 * permissions, then starts LivenessActivity for a result. The returned images are indexed and
 * uploaded, with progress, failure and success all shown in one LoadingDialog. Confirming success
 * opens FrameSignatureActivity or AdvancedCardActivity and finishes this screen. The "from_frame"
 * value and the selected and enabled flags choose titles, step arrays, upload type, message text
 * and the next screen.
 */
package com.lorrenix.bentley.auth.activity.advanced;

import com.megvii.licensemanager.Manager;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.frame.FrameSignatureActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.auth.data.request.ImageUploadRequest;
import com.lorrenix.bentley.auth.view.AuthStepView;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.AppUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.scan.meglive.LivenessActivity;
import com.lorrenix.bentley.util.StringUtils;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 人脸识别
 */
public class AdvancedFaceActivity extends AbsActivity {
    private ConditionInfo conditionInfo;

    private LoadingDialog loadingDialog;

    /**
     * Lazily creates the dialog and shows it if hidden, so every caller gets a visible dialog
     * whose content it then switches with showLoading, showFailure or showSuccess.
     */
    private LoadingDialog getLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
        return this.loadingDialog;
    }

    /**
     * The key "extra_condition_info" must match readConditionInfo.
     */
    public static Intent createIntent(Context context, ConditionInfo conditionInfo) {
        Intent intent = new Intent(context, AdvancedFaceActivity.class);
        intent.putExtra("extra_condition_info", conditionInfo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_advanced_face;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readConditionInfo();
        setupView();
    }

    private void readConditionInfo() {
        conditionInfo = (ConditionInfo) getIntent().getSerializableExtra("extra_condition_info");
    }

    private void setupView() {
        // The rest of the screen depends on conditionInfo, so a missing extra ends the activity
        // before any view setup.
        if (conditionInfo == null) {
            finish();
            return;
        }

        AuthStepView stepView = (AuthStepView) findViewById(R.id.view_auth_step);
        // In the frame flow, selected picks the step array. Otherwise, enabled picks the proxy or
        // legal advanced array.
        if ("from_frame".equals(conditionInfo.value)) {
            setToolbarTitle(R.string.auth_frame);
            stepView.setStep(conditionInfo.selected ? R.array.auth_frame_legal_have_advance :R.array.auth_frame,0);
        } else {
            setToolbarTitle(R.string.auth_advanced);
            stepView.setStep(conditionInfo.enabled ?
                    R.array.auth_advanced_proxy : R.array.auth_advanced_legal, 0);
        }

        findViewById(R.id.btn_scan).setOnClickListener(this::onScanClick);
    }

    private void onScanClick(View v) {
        showProgressMessage("授权中...");

        // The license fetch and cache check run inside an Observable composed with
        // applySchedulers, with the result delivered to onLicenseChecked.
        addSubscription(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> s) {
                Manager manager = new Manager(AdvancedFaceActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(AdvancedFaceActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(AppUtil.getDeviceId());
                // A cached-license check above zero counts as a valid license; zero or less
                // reports false.
                if (licenseManager.checkCachedLicense() > 0) {
                    s.onNext(true);
                } else {
                    s.onNext(false);
                }
            }
        }).compose(LoadingTransformer.applySchedulers())
                .subscribe(this::onLicenseChecked));
    }

    private void onLicenseChecked(Boolean notExpired) {
        dismissProgressDialog();
        if (notExpired) {
            requestPermissions();
        } else {
            ToastUtils.show("授权失败，请联系客服");
        }
    }

    private void requestPermissions() {
        PermissionUtils.request(
                this,
                "证件识别需要相机和读写SD卡权限，是否授权？",
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                this::onPermissionResult);
    }

    private void onPermissionResult(boolean agreed) {
        if (agreed) {
            Intent intent = new Intent(this, LivenessActivity.class);
            // Request code 16 ties this launch to the matching branch in onActivityResult.
            startActivityForResult(intent, 16);
        } else {
            // The denial dialog offers app settings or cancel; cancel closes the activity.
            DialogUtils.showConfirm(
                    this,
                    "",
                    "相机或读写SD卡授权失败，\n请点击\"设置\"-\"权限\"-打开所需权限",
                    "设置",
                    this::openAppSettings,
                    "取消",
                    this::onPermissionDenied);
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        dialog.cancel();
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 16 is handled; result codes other than OK and CANCELED are ignored.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                boolean isSuccess = data.getBooleanExtra("is_success", false);

                if (isSuccess) {
                    collectImages(data);
                } else {
                    // An empty or missing error reason falls back to the cancelled message.
                    String errReason = data.getStringExtra("error_reason");
                    ToastUtils.show(StringUtils.isEmpty(errReason) ? "检测已取消" : errReason);
                }
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.show("检测已取消");
            }
        }
    }

    private void collectImages(Intent data){
        ArrayList<String> faceImages = data.getStringArrayListExtra("img");
        List<ImageUploadRequest.ImageItem> imageItems = new ArrayList<>();
        // Each image's index equals its position in the returned list, e.g. the third image gets
        // index 2.
        for (int i = 0; i < faceImages.size(); i++) {
            ImageUploadRequest.ImageItem imageItem = new ImageUploadRequest.ImageItem();
            imageItem.setIndex(i);
            imageItem.image = faceImages.get(i);
            imageItems.add(imageItem);
        }
        uploadImages(imageItems);
    }

    private void uploadImages(List<ImageUploadRequest.ImageItem> images) {
        ImageUploadRequest request = new ImageUploadRequest();
        // The proxy flag comes from conditionInfo.enabled, the same flag that picked the step
        // array outside the frame flow.
        request.setProxy(conditionInfo.enabled);

        request.images = images;
        // The frame flow sends type 10; every other flow sends 5.
        if ("from_frame".equals(conditionInfo.value)) {
            request.type = 10;
        } else {
            request.type = 5;
        }

        getLoadingDialog().showLoading();

        addSubscription(AuthDataService.getAuthApi().uploadFace(request)
                .compose(LoadingTransformer.apply(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String errorCode, String msg) {
                        getLoadingDialog().showFailure(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getLoadingDialog().showFailure("网络异常，请更换网络或稍后再试");
                    }
                })).subscribe(this::onUploadResult));
    }

    private void onUploadResult(Boolean result) {
        String text = "请准备好身份证进入下一环节";
        // The frame flow with selected set gets the authorization-materials message; every other
        // case gets the ID-card message.
        if ("from_frame".equals(conditionInfo.value) && conditionInfo.selected) {
            text = "请在下一环节根据示例准备好授权资料并上传";
        }
        // A null result is treated as failure, like false.
        if (result != null && result) {
            getLoadingDialog().showSuccess("验证通过",
                    text, this::onResultConfirmed);
        } else {
            getLoadingDialog().showFailure("提交失败");
        }
    }

    private void onResultConfirmed(DialogInterface dialog) {
        goToNextStep();
    }

    private void goToNextStep() {
        Intent intent;
        // Uses the same condition as the message above, so the screen opened matches what the
        // dialog told the user to prepare.
        if ("from_frame".equals(conditionInfo.value) && conditionInfo.selected){
            intent = FrameSignatureActivity.createIntent(this, conditionInfo);
        } else {
            intent = com.lorrenix.bentley.auth.activity.advanced.AdvancedCardActivity.getStartIntent(this, conditionInfo);
        }
        startActivity(intent);
        finish();
    }
}
