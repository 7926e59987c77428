/*
 * Shares a page: share first fills in the missing fields of the ShareContent, then gets a
 * thumbnail. It loads the thumbnail through ImageLoader2 when one is set and falls back to the
 * bundled icon_share image when none is set or loading fails. shareByType scales that bitmap to
 * 100x100 and chooses by wxType: chat and timeline go straight to WeChatShare, and any other value
 * opens a ShareDialog. The filled object passes between the steps as a final local captured by the
 * load callback.
 */
package com.lorrenix.bentley.basicbiz.browser.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.basic.service.share.ShareContent;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 分享的帮助类
 * 1、自动带入用户信息
 * 2、可定制分享内容
 */
public class ShareHelper {

    /**
     * A null shareContent is replaced, and only empty fields are filled: title gets the fixed app
     * title, content gets desc, and value gets url with user parameters stripped by WebLauncher.
     * For an article-ads page with a logged-in user (id above 0), title, content and thumb are
     * then overwritten with the user's real name, desc and avatar, even if the caller had set
     * them.
     */
    private static ShareContent fillShareInfo(Context context, ShareContent shareContent, String url, String desc) {
        if (shareContent == null) {
            shareContent = new ShareContent();
        }
        if (StringUtils.isEmpty(shareContent.title)) {
            shareContent.title = "示例应用";
        }
        if (StringUtils.isEmpty(shareContent.content)) {
            shareContent.content = desc;
        }
        if (StringUtils.isEmpty(shareContent.value)) {
            shareContent.value = WebLauncher.stripUserParams(url);
        }
        if(shareContent.getValue().contains("article/articleAds") && SessionHolder.getUser().getUserId() > 0){
            shareContent.title = SessionHolder.getUser().getRealName();
            shareContent.content = desc;
            shareContent.thumb = SessionHolder.getUser().mAvatar;
        }
        // context is cast to Activity here, so this branch needs an Activity; share always passes
        // one.
        if (shareContent.getValue().contains("barnSeconds/barnSeconds")) {
            AnalyticsHelper.sendPageEvent((Activity) context, "second_car_detail_share_click");
        }
        return shareContent;
    }

    /**
     * 分享入口，调用即可
     *
     * @param activity 传入当前上下文
     * @param url      分享页面
     * @param shareDesc           分享描述
     * @param shareContent          分享自定义参数
     */
    public static void share(Activity activity, ShareContent shareContent, String url, String shareDesc) {
        ShareContent filled = fillShareInfo(activity, shareContent, url, shareDesc);
        if (StringUtils.isNotBlank(filled.getThumb())) {
            // The thumbnail loads asynchronously, so share returns first and the actual share
            // happens later in one of the two callbacks.
            ImageLoader2.loadBitmap(activity, filled.getThumb(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    shareByType(activity, filled, resource);

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The fallback icon is cast to BitmapDrawable, so icon_share must be a bitmap
                    // resource, not a vector or other drawable.
                    BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getApplication(), R.mipmap.icon_share);
                    shareByType(activity, filled, drawable.getBitmap());
                }
            });
        } else {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getApplication(), R.mipmap.icon_share);
            shareByType(activity, filled, drawable.getBitmap());
        }
    }

    private static void shareByType(Context context, ShareContent filled, Bitmap resource) {
        Bitmap scaledThumb = ImageSourceUtils.scaleBitmap(resource, 100, 100);
        // wxType "chat" or "timeline" shares directly without a dialog; any other value, including
        // an empty one, opens the dialog. For example, "timeline" posts title, content and value
        // with the 100x100 thumb.
        switch (filled.getWxType()) {
            case "chat":
                WeChatShare.shareWebpageChat(filled.getTitle(), filled.getContent(), filled.getValue(), scaledThumb);
                break;
            case "timeline":
                WeChatShare.shareWebpageTimeline(filled.getTitle(), filled.getContent(), filled.getValue(), scaledThumb);
                break;
            default:
                showShareDialog(context, filled.getTitle(), filled.getContent(), filled.getValue(), scaledThumb);
                break;
        }
    }

    /**
     * The dialog receives the already scaled thumb, not the original bitmap.
     */
    private static void showShareDialog(Context context, String shareTitle, String shareDesc, String url, Bitmap thumb) {
        ShareDialog dialog = new ShareDialog(context, R.layout.dialog_share);
        dialog.setShareTitle(shareTitle);
        dialog.setShareDescription(shareDesc);
        dialog.setShareUrl(url);
        dialog.setShareImage(thumb);
        dialog.show();
    }
}
