/*
 * Runs signer verification: the user uploads a confirmation-letter photo and a signed video, and
 * an agent signer (conditionInfo.enabled) also scans an ID card. Picking an ID photo runs a chain:
 * a license check off the main thread, then a runtime permission request, then IDCardScanActivity
 * for a result. That result is copied into scanInfo and shown in frontView and backView. Submit
 * runs checkAndUploadVideo, an optional VideoUploader upload, submitSignatureInfo and then
 * onSubmitResult, sharing one LoadingDialog. conditionInfo.selected picks both the step shown and
 * the next page.
 */
package com.lorrenix.bentley.auth.activity.frame;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.megvii.licensemanager.Manager;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompanyActivity;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.auth.data.request.SignatureRequest;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.auth.view.AuthStepView;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.AppUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.video.VideoPlayerActivity;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.model.VideoItem;
import com.lorrenix.bentley.photo.upload.VideoUploader;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.photo.view.ChooseVideoView;
import com.lorrenix.bentley.scan.megidcard.IDCardScanActivity;
import com.lorrenix.bentley.scan.model.IdCardInfo;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * 签章人认证
 */
public class FrameSignatureActivity extends AbsActivity {

    private TextView personTypeView;
    private AuthStepView stepView;

    private ChoosePicWithExView frontView;
    private ChoosePicWithExView backView;
    private ChoosePicWithExView guaranteeView;
    private ChooseVideoView videoView;
    private TextView submitButton;
    /**
     * Required: it is read from the intent in initViews, and the page finishes at once without it.
     * enabled marks an agent signer, and selected picks the step number and the page after
     * submission.
     */
    private ConditionInfo conditionInfo;
    private LoadingDialog dialog;

    /**
     * Holds the scanned ID fields and the local image file paths. It is replaced by a fresh empty
     * instance rather than cleared field by field.
     */
    private IdCardInfo scanInfo = new IdCardInfo();

    /**
     * Lazily created and shown on every call, so callers always get a visible dialog.
     */
    private LoadingDialog getLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_upload_signature;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Read before any view lookup, so a missing extra ends the page before setupPage
        // dereferences it.
        conditionInfo = (ConditionInfo) getIntent().getSerializableExtra(EXTRA_CONDITION_INFO);
        if (conditionInfo == null) {
            finish();
            return;
        }
        personTypeView = (TextView) findView(AuthResources.AuthIdRes.tv_person_type);
        stepView = (AuthStepView) findView(AuthResources.AuthIdRes.view_auth_step);
        frontView = (ChoosePicWithExView) findView(AuthResources.AuthIdRes.legao_person_front);
        backView = (ChoosePicWithExView) findView(AuthResources.AuthIdRes.legao_person_back);
        guaranteeView = (ChoosePicWithExView) findView(AuthResources.AuthIdRes.guarantee);
        videoView = (ChooseVideoView) findView(AuthResources.AuthIdRes.guarantee_video);
        submitButton = (TextView) findView(AuthResources.AuthIdRes.btn_submit);
        guaranteeView.setExample("https://img.vendor.example/platformService/sign_confirm_demo.jpg");
        guaranteeView.setJustPreview(false);
        frontView.setExample("https://img.vendor.example/a9349639-3a2b-4d32-881f-660efc2fd099.jpg");
        frontView.setJustPreview(false);
        backView.setExample("https://img.vendor.example/7a3f2be9-82d1-43a6-8e0d-d4db25c92180.jpg");
        backView.setJustPreview(false);
        ImageView exVideo = (ImageView) findView(AuthResources.AuthIdRes.video_ex);
        ImageLoader.load(this, "https://img.vendor.example/59d127fc-215c-4356-a9f6-3996e57a5bba.jpg", exVideo);
        exVideo.setOnClickListener(this::playDemoVideo);

        findView(AuthResources.AuthIdRes.btn_download).setOnClickListener(this::openConfirmedDownload);
        setupPage();
    }

    private void playDemoVideo(View view) {
        VideoPlayerActivity.start(this, "https://img.vendor.example/platformService/sign_confirm_video_demo_2.mp4");
    }

    private void openConfirmedDownload(View view) {
        String url = ApiUrls.buildUrl("frameworkContract/confirmedDownload");
        WebLauncher.open(this, url);
    }

    /**
     * With enabled=true the page shows the agent label and wires the ID photo slots. With
     * enabled=false it shows the legal-person label and hides both slots, so scanInfo stays empty.
     * selected=true gives step 1 with the have-advance string, otherwise step 2.
     */
    private void setupPage() {
        setPageTitle("签章人认证");
        if (conditionInfo.enabled) {
            personTypeView.setText("代理人");
        } else {
            personTypeView.setText("法人");
        }
        int stepRes;
        int step;
        if (conditionInfo.selected) {
            stepRes = AuthResources.AuthStringRes.auth_frame_legal_have_advance;
            step = 1;
        } else {
            stepRes = AuthResources.AuthStringRes.auth_frame;
            step = 2;
        }
        stepView.setStep(stepRes, step);
        if (!conditionInfo.enabled) {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
        } else {
            // Both delete listeners call clearPhotos, so removing either side discards both
            // images, since one scan fills both sides.
            frontView.setChooseListener(this::onFrontChooseClick);
            frontView.setDeleteListener(this::clearPhotos);
            backView.setChooseListener(this::onBackChooseClick);
            backView.setDeleteListener(this::clearPhotos);
        }
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onFrontChooseClick() {
        openPhotoPreview(true);
    }

    private void onBackChooseClick() {
        openPhotoPreview(false);
    }

    private void onSubmitClick(View view) {
        checkAndUploadVideo();
    }

    /**
     * Deletes the local files before resetting scanInfo and both views. A path whose file is
     * missing or cannot be deleted is skipped without notice.
     */
    private void clearPhotos() {
        if (StringUtils.isNotEmpty(scanInfo.frontImagePath)) {
            File f = new File(scanInfo.frontImagePath);
            if (f.exists() && f.delete()) {
                Logger.printDebug(f.getAbsolutePath() + " delete");
            }
        }
        if (StringUtils.isNotEmpty(scanInfo.backImagePath)) {
            File f = new File(scanInfo.backImagePath);
            if (f.exists() && f.delete()) {
                Logger.printDebug(f.getAbsolutePath() + " delete");
            }
        }
        scanInfo = new IdCardInfo();
        frontView.clear();
        backView.clear();
    }

    /**
     * Once a side has been scanned and has an image URL, tapping it only opens a read-only
     * preview. Otherwise it starts the license, permission and scan chain, which fills both sides
     * at once.
     */
    private void openPhotoPreview(boolean isFront) {
        if (isFront && scanInfo.hasFront && frontView.getImgItem() != null && StringUtils.isNotEmpty(frontView.getImgItem().url)) {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_URL, frontView.getImgItem().url);
            intent.putExtra(ImageViewerActivity.EXTRA_PREVIEW_ONLY, true);
            startActivity(intent);
            return;
        }
        if (!isFront && scanInfo.hasBack && backView.getImgItem() != null && StringUtils.isNotEmpty(backView.getImgItem().url)) {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.EXTRA_IMAGE_URL, backView.getImgItem().url);
            intent.putExtra(ImageViewerActivity.EXTRA_PREVIEW_ONLY, true);
            startActivity(intent);
            return;
        }
        showLoadingDialog("授权中...");
        // checkDeviceAuth fetches a license over the network, so ioToMain runs it off the main
        // thread and delivers the result on the main thread.
        addSubscription(Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> checkDeviceAuth(subscriber))
                .compose(LoadingTransformer.ioToMain())
                .subscribe(this::onAuthorizeResult));
    }

    /**
     * Emits true only when authInfo.checkCachedLicense() is positive after these calls, otherwise false.
     */
    private void checkDeviceAuth(Subscriber subscriber) {
        // The quality license manager is registered before takeLicenseFromNetwork requests a
        // license for this device id. The cached-license check afterwards decides the emitted
        // value.
        Manager deviceChecker = new Manager(FrameSignatureActivity.this);
        IDCardQualityLicenseManager authInfo = new IDCardQualityLicenseManager(FrameSignatureActivity.this);
        deviceChecker.registerLicenseManager(authInfo);
        deviceChecker.takeLicenseFromNetwork(AppUtil.getDeviceId());
        if (authInfo.checkCachedLicense() > 0) {
            subscriber.onNext(true);
        } else {
            subscriber.onNext(false);
        }
    }

    /**
     * Hides the dialog opened in openPhotoPreview in both outcomes. Only a granted license
     * continues to the permission request.
     */
    private void onAuthorizeResult(final Boolean granted) {
        hideLoadingDialog();
        if (granted) {
            requestPermissions();
        } else {
            ToastUtils.show("授权失败，请联系客服");
        }
    }

    /**
     * Camera and external-storage read are requested together, and the callback gets one boolean
     * for both.
     */
    private void requestPermissions() {
        PermissionUtils.request(this, "证件识别需要相机和读写SD卡权限，是否授权？",
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, this::onPermissionResult);
    }

    /**
     * 16 is the request code that onActivityResult matches to read the scan result. On denial a
     * dialog offers the settings page, or cancel, which finishes this page.
     */
    private void onPermissionResult(boolean granted) {
        if (granted) {
            startActivityForResult(IDCardScanActivity.createIntent(this), 16);
            return;
        }
        DialogUtils.showConfirm(FrameSignatureActivity.this, "",
                "相机或读写SD卡授权失败，\n请点击\"设置\"-\"权限\"-打开所需权限",
                "设置", this::openAppSettings,
                "取消", this::onPermissionDenied);
    }

    /**
     * Opens this app's system details page and keeps this page open, so the user can choose a
     * photo again after returning.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        dialog.cancel();
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs after a successful submit. selected leads to the approve result page with a null desc.
     * Otherwise it opens the company step, passing enabled and value along. Either way this page
     * finishes.
     */
    private void gotoNextStep() {
        if (conditionInfo.selected) {
            FrameResultActivity.start(this, ResultType.SIGNATURE_APPROVE, null);
        } else {

            startActivity(AdvancedCompanyActivity.createIntent(this, conditionInfo.enabled, conditionInfo.value));
        }
        finish();
    }

    /**
     * One scan fills both sides: it sets hasFront and hasBack, stores the file paths, and shows
     * each local path as its slot's image url. openPhotoPreview later previews that url. A null
     * result leaves the current state unchanged.
     */
    private void fillScanInfo(IdCardInfo idCardInfo) {
        if (idCardInfo == null) {
            return;
        }
        scanInfo.issuingAuthority = idCardInfo.issuingAuthority;
        scanInfo.validStart = idCardInfo.validStart;
        scanInfo.validEnd = idCardInfo.validEnd;
        scanInfo.hasBack = true;
        scanInfo.backImagePath = idCardInfo.backImagePath;
        ImageItem back = new ImageItem();
        back.url = idCardInfo.backImagePath;
        backView.setImg(back);
        scanInfo.name = idCardInfo.name;
        scanInfo.gender = idCardInfo.gender;
        scanInfo.nation = idCardInfo.nation;
        scanInfo.birthday = idCardInfo.birthday;
        scanInfo.address = idCardInfo.address;
        scanInfo.idNumber = idCardInfo.idNumber;
        scanInfo.portrait = idCardInfo.portrait;
        scanInfo.hasFront = true;
        scanInfo.frontImagePath = idCardInfo.frontImagePath;
        ImageItem front = new ImageItem();
        front.url = idCardInfo.frontImagePath;
        frontView.setImg(front);
    }

    /**
     * The confirmation-letter photo must have a server URL. A video that already has a server URL
     * goes straight to submission, and otherwise a local recording is required and is uploaded
     * first.
     */
    private void checkAndUploadVideo() {

        String legal = guaranteeView.getImgServerUrl();
        if (StringUtils.isEmpty(legal)) {
            ToastUtils.show("请上传授权确认函照片");
            return;
        }
        VideoItem item = videoView.getVideoItem();
        // Reuses a video uploaded in an earlier attempt, because submitSignatureInfo stores its
        // URL on videoView.
        if (StringUtils.isNotEmpty(item.serverUrl)) {
            getLoadingDialog().showLoading();
            submitSignatureInfo(item.serverUrl);
            return;
        }
        if (StringUtils.isEmpty(item.localPath)) {
            ToastUtils.show("请录制签字视频");
            return;
        }
        getLoadingDialog().showProgress("数据上传中", "授权签字视频正在上传，请稍后");
        VideoUploader.upload(FrameSignatureActivity.this, item.localPath, new VideoUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                submitSignatureInfo(url);
            }

            @Override
            public void onFailure(String stage) {
                getLoadingDialog().showError(stage);
            }

            @Override
            public void onProgress(int percent) {
                // The message carries the latest percent, so 42 gives text containing "42%".
                getLoadingDialog().updateProgress("数据上传中", "授权签字视频上传" + percent + "%，请稍后");
            }
        });
    }

    private void submitSignatureInfo(String vurl) {
        // Saving the URL on the view lets a retry skip the video upload.
        videoView.setVideoServerUrl(vurl);
        SignatureRequest request = new SignatureRequest();
        request.confirmImageUrl = guaranteeView.getImgServerUrl();
        request.videoUrl = vurl;
        // 法人为 1，代理人为 0
        request.legalPerson = !conditionInfo.enabled ? 1 : 0;
        // ID data is attached only for agents. For a legal person the slots are hidden and
        // scanInfo is empty.
        if (conditionInfo.enabled) {
            request.setIdCardInfo(scanInfo);
        }
        getLoadingDialog().showLoading();
        addSubscription(
                AuthDataService.getInstance().uploadSignature(request)
                        .compose(LoadingTransformer.withLoading(this, new ResponseCallback() {
                            @Override
                            public void onFailure(String code, String desc) {
                                getLoadingDialog().showError(desc);
                            }

                            @Override
                            public void onError(Throwable e) {
                                getLoadingDialog().showDefaultError();
                            }
                        }))
                        .subscribe(this::onSubmitResult));
    }

    /**
     * A null or false result counts as failure and shows an error in the dialog. When selected is
     * false, the success dialog must be confirmed before moving on, and the local scan images are
     * deleted at once. When selected is true, the dialog is cancelled and the files are left in
     * place.
     */
    private void onSubmitResult(Boolean isSuc) {
        if (isSuc != null && isSuc) {
            if (!conditionInfo.selected) {
                getLoadingDialog().showSuccess("已提交代理人资料",
                        "请准备好企业相关资料进入下一环节",
                        this::onConfirmNext);
                if (StringUtils.isNotEmpty(scanInfo.backImagePath)) {
                    File f = new File(scanInfo.backImagePath);
                    if (f.exists() && f.delete()) {
                        Logger.printDebug(f.getAbsolutePath() + " delete");
                    }
                }
                if (StringUtils.isNotEmpty(scanInfo.frontImagePath)) {
                    File f = new File(scanInfo.frontImagePath);
                    if (f.exists() && f.delete()) {
                        Logger.printDebug(f.getAbsolutePath() + " delete");
                    }
                }
            } else {
                getLoadingDialog().cancel();
                gotoNextStep();
            }
        } else {
            getLoadingDialog().showError("提交失败");
        }
    }

    private void onConfirmNext(DialogInterface dialog) {
        gotoNextStep();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                boolean suc = data.getBooleanExtra("is_suc", false);
                if (suc) {
                    fillScanInfo((IdCardInfo) data.getSerializableExtra("info"));
                } else {
                    ToastUtils.show(data.getStringExtra("error_msg"));
                }
            } else {
                ToastUtils.show("扫描已取消");
            }
        }
    }

    /**
     * Key shared by createIntent and the read in initViews.
     */
    private static final String EXTRA_CONDITION_INFO = "extra_condition_info";

    /**
     * ConditionInfo goes in as a Serializable extra, matching getSerializableExtra in initViews.
     */
    public static Intent createIntent(Context context, ConditionInfo conditionInfo) {
        Intent intent = new Intent(context, FrameSignatureActivity.class);
        intent.putExtra(EXTRA_CONDITION_INFO, conditionInfo);
        return intent;
    }
}
