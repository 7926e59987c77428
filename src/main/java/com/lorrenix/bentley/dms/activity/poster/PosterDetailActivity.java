/*
 * Asks the server to compose a poster from the user's card details and shows the returned image.
 * The details come from settings saved under a key built from the session's companyId and phone,
 * falling back to the session's user info. The intent's poster_id, mode_type and picture_url pick
 * the poster. When the image arrives, the view is resized to the screen width minus 37.5dp per
 * side at the image's aspect ratio, and the bitmap is kept for saving and sharing. Download asks
 * for storage permission before saving, and share toggles one reused dialog.
 */
package com.lorrenix.bentley.dms.activity.poster;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.PosterDetail;
import com.lorrenix.bentley.dms.domain.PosterSetting;
import com.lorrenix.bentley.dms.request.PosterRequest;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.photo.util.PhotoSaver;

import rx.Subscription;

public class PosterDetailActivity extends AbsActivity {

    private ImageView posterView;
    private PosterDetail poster;//完整的海报视图数据
    private ShareDialog shareDialog;
    /**
     * Set in initData from companyId and phone before onReload reads it, so each company and phone
     * pair has its own stored settings.
     */
    private String settingKey;
    /**
     * Assigned only in onResourceReady, so it stays null until the poster image has loaded; save
     * and share check it first.
     */
    private Bitmap posterBitmap = null;

    /**
     * 保存海报图片
     */
    public void savePoster() {
        // There is nothing to save before the image loads. A bitmap released in onDestroy can no
        // longer be written.
        if (posterBitmap == null || posterBitmap.isRecycled()) {
            return;
        }

        logEvent("dms_poster_download_click");

        // Saving happens in the permission callback and only when permission is granted. A refusal
        // shows a confirm dialog whose positive button calls PermissionUtils.openSettings and
        // whose negative button has no listener.
        PermissionUtils.requestStorage(this, granted -> {
            if (granted) {
                PhotoSaver.save(PosterDetailActivity.this, posterBitmap);
            } else {
                DialogUtils.showConfirm(PosterDetailActivity.this, "", "\u5f53\u524d\u5e94\u7528\u7f3a\u5c11\u5199\u5165\u624b\u673a\u5b58\u50a8\u7684\u5fc5\u8981\u6743\u9650\n\u8bf7\u70b9\u51fb\"\u8bbe\u7f6e\"-\"\u6743\u9650\"-\u6253\u5f00\u6240\u9700\u6743\u9650", "\u8bbe\u7f6e", (dialog, which) -> {
                    PermissionUtils.openSettings(this);
                }, "\u53d6\u6d88", null);
            }
        });
    }

    /**
     * 分享海报图片
     */
    public void showShareDialog() {
        // The click is logged before the bitmap check, so taps made before the image loads are
        // logged but do nothing else.
        logEvent("dms_poster_share_click");

        if (posterBitmap == null) {
            return;
        }
        // A tap while the dialog is open cancels it. Otherwise the dialog is built on first use
        // and reused after that, with a cancel listener that logs the cancel event.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        } else {
            if (shareDialog == null) {
                shareDialog = createShareDialog();
                shareDialog.setOnCancelListener(dialog -> {
                    logEvent("dms_poster_share_cancel_click");
                });
            }
            shareDialog.show();
        }
    }

    public ShareDialog createShareDialog() {
        ShareDialog shareDialog = new ShareDialog(this, R.layout.dialog_share);
        shareDialog.setOnShareClickListener(this::shareToWeChat);
        return shareDialog;
    }

    private void shareToWeChat(int pos) {
        // Choice 1 shares to a session and choice 2 to the timeline; any other value does nothing.
        switch (pos) {
            case 1:
                logEvent("dms_poster_share_session_click");
                WeChatShare.shareToSession(posterBitmap);
                break;
            case 2:
                logEvent("dms_poster_share_timeline_click");
                WeChatShare.shareToTimeline(posterBitmap);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_poster_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        setTitleText("\u6d77\u62a5");
        settingKey = "setting_info" + UserSession.getInstance().companyId + UserSession.getInstance().phone;
        onReload();
    }

    private void setupViews() {
        posterView = (ImageView) findView(R.id.iv_poster_detail);
        findView(R.id.btn_download).setOnClickListener(view -> savePoster());
        findView(R.id.btn_share).setOnClickListener(view -> showShareDialog());
    }

    @Override
    protected void onReload() {
        showLoading();
        PosterRequest request = new PosterRequest();
        // Saved settings take precedence. Without them, defaults come from the session's user
        // info, and address, wechat and slogan keep whatever a new PosterSetting holds.
        PosterSetting setting = (PosterSetting) LocalStorage.loadObject(settingKey);
        if (setting == null) {
            UserInfo userInfo = UserSession.getUserInfo();
            setting = new PosterSetting();
            setting.companyName = userInfo.getCompanyName();
            setting.mobile = userInfo.mMobile;
            setting.name = userInfo.getRealName();
            setting.avatar = userInfo.mAvatar;
        }
        // 0 is the default when the extra is absent, and in that case posterId is left untouched
        // on the request.
        long posterId = getIntent().getLongExtra("poster_id", 0);
        if (posterId != 0) {
            request.posterId = posterId;
        }
        request.avatar = setting.avatar;
        request.mobile = setting.mobile;
        request.address = setting.address;
        request.companyName = setting.companyName;
        request.name = setting.name;
        request.wechat = setting.wechat;
        request.slogan = setting.slogan;
        // PosterModelActivity puts both of these extras. PosterCreateActivity and
        // PosterListActivity put neither, so when opened from them the values are null.
        request.modeType = getIntent().getStringExtra("mode_type");//海报类型
        request.pictureUrl = getIntent().getStringExtra("picture_url");//海报背景图

        Subscription subscription = ClientService.get().createPoster(request)
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                        showServerError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetError();
                    }
                })).subscribe(this::showPoster);
        subscriptions.add(subscription);
    }

    private void showPoster(PosterDetail posterDetail) {
        if (posterDetail == null) {
            showEmpty();
        } else {
            showContent();
            // The full detail is kept in poster, but only its imageUrl is used here.
            poster = posterDetail;
            ImageLoader2.loadBitmap(this, poster.imageUrl,
                    new BitmapImageViewTarget(posterView) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                            // Worked example: on a 720px screen where dpToPx(37.5f) gives 75, the
                            // width is 720 - 150 = 570. A 600x800 image then gives 570 * 800 / 600
                            // = 760, with integer division dropping any fraction.
                            int newWidth = ScreenUtil.getScreenWidth(PosterDetailActivity.this)
                                    - DensityUtils.dpToPx(37.5f) * 2;
                            int newHeight = newWidth * resource.getHeight() / resource.getWidth();
                            ViewGroup.LayoutParams viewParams = posterView.getLayoutParams();
                            viewParams.width = newWidth;
                            viewParams.height = newHeight;
                            posterView.setLayoutParams(viewParams);
                            // The bitmap is set again after the new size is applied. Only then is
                            // it stored, which is what enables save and share.
                            super.setResource(resource);
                            posterBitmap = resource;
                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap belongs to the image loader's pool, so only the reference is released here.
        if (posterBitmap != null) {
            posterBitmap = null;
        }
    }
}
