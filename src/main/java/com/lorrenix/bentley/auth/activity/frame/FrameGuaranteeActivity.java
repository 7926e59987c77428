/*
 * Collects two guarantee-letter photos and a signed video, then submits both image URLs and the
 * video URL to AuthDataService and opens FrameResultActivity on success. The submit path runs
 * validateAndSubmit, then VideoUploader.upload when only a local recording exists, then
 * uploadGuarantee, then onUploadSuccess. One lazily created LoadingDialog is shared across these
 * steps to show progress, loading and errors. The photos must already carry server URLs from their
 * ChoosePicWithExView before submission is allowed.
 */
package com.lorrenix.bentley.auth.activity.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.data.AuthDataService;
import com.lorrenix.bentley.auth.data.request.GuaranteeRequest;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.auth.view.dialog.LoadingDialog;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.photo.activity.video.VideoPlayerActivity;
import com.lorrenix.bentley.photo.model.VideoItem;
import com.lorrenix.bentley.photo.upload.VideoUploader;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;
import com.lorrenix.bentley.photo.view.ChooseVideoView;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 上传担保函页面
 */
public class FrameGuaranteeActivity extends AbsActivity {

    private ChoosePicWithExView firstImageView;
    private ChoosePicWithExView secondImageView;
    private ChooseVideoView videoView;
    private LoadingDialog dialog;

    /**
     * Creates the dialog once and shows it whenever it is hidden, so every caller gets a visible
     * dialog. Even onUploadSuccess, which only wants to cancel it, shows it first.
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
        return AuthResources.AuthLayoutRes.auth_activity_guarantee;
    }

    @Override
    protected void initViews() {
        super.initViews();
        firstImageView = (ChoosePicWithExView) findView(AuthResources.AuthIdRes.guarantee_image_first);
        // The two photo slots are set up the same way and differ only in their example images.
        firstImageView.setExample("https://img.vendor.example/c53a9f90-3469-4f24-90f5-da4ef4d6b5f7.jpg");
        firstImageView.setJustPreview(false);
        secondImageView = (ChoosePicWithExView) findView(AuthResources.AuthIdRes.guarantee_image_second);
        secondImageView.setExample("https://img.vendor.example/6eb29fba-3815-4297-b6d0-b5d5177c9b24.jpg");
        secondImageView.setJustPreview(false);
        videoView = (ChooseVideoView) findView(AuthResources.AuthIdRes.guarantee_video);

        ImageView exVideo = (ImageView) findView(AuthResources.AuthIdRes.video_ex);
        ImageLoader.load(this, "https://img.vendor.example/platformService/ADB6-7EF1-534D-BB26.jpg", exVideo);
        // The thumbnail only previews the demo; tapping it plays the demo video in
        // VideoPlayerActivity.
        exVideo.setOnClickListener(this::playDemoVideo);

        findView(AuthResources.AuthIdRes.btn_download).setOnClickListener(this::onDownloadClick);
        findView(AuthResources.AuthIdRes.btn_submit).setOnClickListener(this::onSubmitClick);
    }

    private void playDemoVideo(View view) {
        VideoPlayerActivity.start(this, "https://img.vendor.example/platformService/guarantee_video_demo.mp4");
    }

    private void onDownloadClick(View view) {
        openDownloadPage();
    }

    private void onSubmitClick(View view) {
        validateAndSubmit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("上传担保函");
    }

    /**
     * Checks run in order: both photos need server URLs, then a video that already has a server
     * URL goes straight to submission. Otherwise a local recording is required and is uploaded
     * first.
     */
    private void validateAndSubmit() {
        String img1 = firstImageView.getImgServerUrl();
        String img2 = secondImageView.getImgServerUrl();
        if (StringUtils.isEmpty(img1) || StringUtils.isEmpty(img2)) {
            ToastUtils.show("请选择担保函照片");
            return;
        }
        VideoItem item = videoView.getVideoItem();
        if (StringUtils.isNotEmpty(item.serverUrl)) {
            getLoadingDialog().showLoading();
            uploadGuarantee(item.serverUrl);
            return;
        }
        if (StringUtils.isEmpty(item.localPath)) {
            ToastUtils.show("请录制签字视频");
            return;
        }
        // The progress state replaces the plain loading state. onProgress rewrites the message, so
        // percent 42 gives text containing "42%".
        getLoadingDialog().showProgress("数据上传中", "担保函签字视频正在上传，请稍后");
        VideoUploader.upload(FrameGuaranteeActivity.this, item.localPath, new VideoUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                uploadGuarantee(url);
            }

            @Override
            public void onFailure(String stage) {
                // An upload failure shows the reported stage in the dialog and leaves the user on
                // this page to try again.
                getLoadingDialog().showError(stage);
            }

            @Override
            public void onProgress(int percent) {
                getLoadingDialog().updateProgress("数据上传中", "授权签字视频上传" + percent + "%，请稍后");
            }
        });
    }

    /**
     * Storing the URL on videoView first means a retry through validateAndSubmit takes the
     * serverUrl branch and does not upload the video again.
     */
    private void uploadGuarantee(String video) {
        videoView.setVideoServerUrl(video);
        GuaranteeRequest request = new GuaranteeRequest();
        String img1 = firstImageView.getImgServerUrl();
        String img2 = secondImageView.getImgServerUrl();
        // Joins the two image URLs with a semicolon, so "a.jpg" and "b.jpg" become "a.jpg;b.jpg".
        // Both are read again from the views rather than passed in.
        request.imageUrls = img1 + ";" + img2;
        request.videoUrl = video;
        getLoadingDialog().showLoading();
        // addSubscription ties the request to the activity. Server-reported failures show their
        // description in the dialog, and other errors show a default message.
        addSubscription(
                AuthDataService.getInstance().uploadGuarantee(request)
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
                        .subscribe(this::onUploadSuccess));
    }

    /**
     * Dismisses the dialog and opens the result page with the server's text as its description.
     * The page finishes so back navigation does not return to it.
     */
    private void onUploadSuccess(String desc) {
        getLoadingDialog().cancel();
        FrameResultActivity.start(this, ResultType.UPLOAD_LETTER, desc);
        finish();
    }

    /**
     * ApiUrls builds the full address from a relative path, and WebLauncher opens it in the in-app
     * browser.
     */
    private void openDownloadPage() {
        String url = ApiUrls.buildUrl("frameworkContract/guaranteeDownload");
        WebLauncher.open(this, url);
    }
}
