package com.lorrenix.bentley.basic.service.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.lorrenix.bentley.basic.R;

/**
 * The bottom share sheet: the caller's layout (dialog_share, dialog_share2) with its WeChat chat,
 * moments and cancel buttons; it shares the page set on it.
 */
public class ShareDialog extends Dialog {

    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private Bitmap shareImage;
    private int shareType;
    private String smsContent;

    public ShareDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        click(R.id.share_wechat, v -> WeChatShare.shareWebpageChat(shareTitle, shareDescription, shareUrl, shareImage));
        click(R.id.share_timeline, v -> WeChatShare.shareWebpageTimeline(shareTitle, shareDescription, shareUrl, shareImage));
        click(R.id.share_sms, v -> getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", smsContent)));
        click(R.id.share_cancel, v -> { });
    }

    private void click(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                listener.onClick(v);
                dismiss();
            });
        }
    }

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    public void setShareDescription(String description) {
        shareDescription = description;
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setShareImage(Bitmap image) {
        shareImage = image;
    }

    /** 短信分享的正文 */
    public void setSmsContent(String content) {
        smsContent = content;
    }

    /**
     * 0: a web page.
     */
    public void setShareType(int type) {
        shareType = type;
    }
}
