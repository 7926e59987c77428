/*
 * A dialog pinned to the bottom of the window that shows the caller's layout and wires up
 * whichever share buttons that layout contains. Each wired tap runs its action and then dismisses
 * the dialog. The two WeChat buttons go through share(channel), which reads the values the setters
 * stored, so those setters must be called before the user taps. The SMS button opens the phone's
 * SMS composer with smsContent as the body, and the cancel button only dismisses.
 */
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
    private String timelineTitle;
    private String shareDescription;
    private String shareUrl;
    private Bitmap shareImage;
    private int shareType;
    private String smsContent;
    private int shareMode;
    private String content;
    private OnShareClickListener onShareClickListener;

    /**
     * channel 1: WeChat chat, 2: moments.
     */
    public interface OnShareClickListener {
        /**
         * Called before any WeChat send, so the listener sees the channel even when the dialog
         * goes on to share by itself.
         */
        void onShareClick(int channel);
    }

    public ShareDialog(Context context, int layoutId) {
        super(context);
        // The content view must be set before the click calls below, since findViewById searches
        // this layout.
        setContentView(layoutId);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        click(R.id.share_wechat, v -> share(1));
        click(R.id.share_timeline, v -> share(2));
        // ACTION_SENDTO with a bare "smsto:" URI names no recipient, so the user picks one; a null
        // smsContent puts a null sms_body extra.
        click(R.id.share_sms, v -> getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", smsContent)));
        // Empty action: the click wrapper still dismisses the dialog.
        click(R.id.share_cancel, v -> { });
    }

    /**
     * channel 1 sends to a WeChat chat and any other value to moments, in both the text branch and
     * the web page branch.
     */
    private void share(int channel) {
        // The listener is told first in every mode, so in mode 1 it is notified and the text is
        // still sent.
        if (onShareClickListener != null) {
            onShareClickListener.onShareClick(channel);
        }
        if (shareMode == 1) {
            if (channel == 1) {
                WeChatShare.shareToFriend(content);
            } else {
                WeChatShare.shareToTimeline(content);
            }
        } else if (onShareClickListener != null) {
            // Outside mode 1 a listener takes the share over: nothing is sent from here.
            return;
        } else if (channel == 1) {
            WeChatShare.shareWebpageChat(shareTitle, shareDescription, shareUrl, shareImage);
        } else {
            // For moments timelineTitle wins when set; with only setShareTitle("A") called, the
            // moments title is "A".
            WeChatShare.shareWebpageTimeline(timelineTitle != null ? timelineTitle : shareTitle, shareDescription, shareUrl, shareImage);
        }
    }

    /**
     * A layout without a given id is skipped, so dialog_share and dialog_share2 may hold different
     * button sets; dismiss() runs after the action, on every wired tap.
     */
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

    /** 朋友圈的标题；不设置时用分享标题 */
    public void setTimelineTitle(String title) {
        timelineTitle = title;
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

    /**
     * 1: the text set by setContent; otherwise the web page, unless a share listener shares itself.
     */
    public void setShareMode(int mode) {
        shareMode = mode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        onShareClickListener = listener;
    }
}
