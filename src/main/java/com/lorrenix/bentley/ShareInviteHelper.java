/*
 * Shows the invite-share dialog, caching the invite details in static fields along with the
 * session id that fetched them. A request goes out only when the cache is empty or tagged with a
 * different session. A response refreshes the cache and opens the dialog. A matching session
 * reuses the cached details with no network call.
 */
package com.lorrenix.bentley;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.response.home.InviteInfo;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.entry.model.DeviceParams;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

public class ShareInviteHelper {

    // 缓存的邀请分享信息，及其所属的会话
    private static InviteInfo shareConfig;
    /**
     * Session id captured when shareConfig was fetched; compared with the current one to tell
     * whether the cache is stale.
     */
    private static String shareConfigSessionId;

    public static void showInviteDialog(final Context context) {
        // 未登录时不能请求邀请信息
        if (TextUtils.isEmpty(SessionHolder.getSessionId())) {
            // Without a session id no request is made; only this toast appears.
            ToastUtils.show("\u7528\u6237\u4fe1\u606f\u9519\u8bef\uff0c\u8bf7\u767b\u5f55\u540e\u53d1\u9001\u9080\u8bf7");
        } else {
            // Shared by the cached and fetched paths so both fill the dialog from mainTitle,
            // subTitle and inviteRegisterUrl the same way.
            final Action2<Context, InviteInfo> showInviteDialog = new Action2<Context, InviteInfo>() {
                @Override
                public void call(Context context, InviteInfo inviteInfo) {
                    ShareDialog shareDialog = new ShareDialog(context, R.layout.dialog_share);
                    shareDialog.setShareTitle(inviteInfo.mainTitle);
                    shareDialog.setShareDescription(inviteInfo.subTitle);
                    shareDialog.setShareUrl(inviteInfo.inviteRegisterUrl);
                    shareDialog.show();
                }
            };
            // Example: cached under session A, then a login as B makes the ids differ and a new
            // request runs; still A means the cache is reused.
            if (shareConfig == null || !SessionHolder.getSessionId().equals(shareConfigSessionId)) {
                // Captured before the request so the cache is tagged with the session that asked,
                // even if the session changes before the response arrives.
                final String sessionId = SessionHolder.getSessionId();
                Subscription subscription = AccountServices.accountApi().inviteRegister(new DeviceParams())
                        .compose(RequestTransformer.toResponse(context, new ToastCallback()))
                        .subscribe(new Action1<InviteInfo>() {
                            @Override
                            public void call(InviteInfo inviteInfo) {
                                // The cache fields are written only here, when a response reaches
                                // this action.
                                shareConfig = inviteInfo;
                                shareConfigSessionId = sessionId;
                                showInviteDialog.call(context, inviteInfo);
                            }
                        });
                // Only a BaseFragmentActivity gets the subscription registered; for any other
                // context it is not tracked here.
                if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).addSubscription(subscription);
                }
            } else {
                // Cache hit: the dialog opens at once.
                showInviteDialog.call(context, shareConfig);
            }
        }
    }
}
