/*
 * Opens URLs either through local scheme handling or in WebActivity, and adds session parameters
 * to URLs. open, openInVideo and createIntent first let SchemeHelper try to handle the URL
 * natively, and build a WebActivity intent only when it does not. appendUserParams first strips
 * from, userId and sessionId with removeParams, then adds them again through appendParam. Because
 * of this, passing a URL through it twice does not duplicate those parameters.
 */
package com.lorrenix.bentley.basicbiz.browser;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basicbiz.browser.bridge.SchemeHelper;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;

public class WebLauncher {
    private static final String TAG = WebLauncher.class.getSimpleName();

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, @Nullable Object data) {
        Intent intent = createIntent(context, url, data);
        // A null intent means the URL was empty or SchemeHelper already handled it, so there is
        // nothing left to start.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openInVideo(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.error(TAG, "链接为空");
        } else {
            // Uses the same routing as createIntent but sets the video flag and passes no data.
            if (!SchemeHelper.jumpLocally(context, url)) {
                final Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("video", true);
                context.startActivity(intent);
            }
        }
    }

    public static Intent createIntent(Context context,
                                      String url,
                                      @Nullable Object data) {
        Intent intent = null;
        if (StringUtils.isEmpty(url)) {
            Logger.error(TAG, "链接为空");
        } else {
            if (!SchemeHelper.jumpLocally(context, url)) {
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                if (null != data) {
                    // The parameter accepts any Object, but the cast throws ClassCastException
                    // unless data is Serializable.
                    intent.putExtra("native_to_web_data", ((Serializable) data));
                }
            }
        }

        return intent;
    }

    public static String getReturnData(Intent data) {
        // Returns null when the page had no data, since WebActivity adds this extra only in that
        // case.
        return data.getStringExtra("web_return_data");
    }

    /**
     * 追加用户信息
     */

    public static String appendUserParams(String url) {
        if (!StringUtils.isEmpty(url)) {
            // Each appendParam puts its pair right after "?". Example: "h/p?a=1" becomes
            // "h/p?from=app&a=1", then, with a user, "h/p?sessionId=s&userId=5&from=app&a=1".
            url = appendParam(stripUserParams(url), "from", "app");
            UserInfo userInfo = SessionHolder.getUser();
            if (userInfo != null) {
                url = appendParam(url, "userId", String.valueOf(userInfo.mUserId));
                url = appendParam(url, "sessionId", SessionHolder.getSessionId());
            }
            // tuanTrade 与 miaocheku 页面追加下单标识
            if (url.contains("pathName=tuanTrade") || url.contains("pathName=miaocheku")) {
                if (!url.contains("&placeOrder=1")) {
                    url = appendParam(url, "placeOrder", "1");
                }
            }
        }
        return url;
    }

    /**
     * 向链接追置参数
     */

    public static String appendParam(String url, String key, String value) {
        if (!StringUtils.isEmail(url)
                && !StringUtils.isEmpty(key)
                && !StringUtils.isEmpty(value)) {
            StringBuilder sb = new StringBuilder();
            // Three layouts. With "?" the pair goes right after it, unless the URL contains
            // "urlNewParse", in which case the pair goes at the end of the query. Without "?" a
            // new query is opened. In both of the last two cases the pair goes before the first
            // "#" when there is one. Example: "a?x=1" with k=v gives "a?k=v&x=1".
            if (url.contains("?")) {
                // 含 urlNewParse 的链接特殊处理
                if (url.contains("urlNewParse")) {
                    //原地址含有#
                    if (url.contains("#")) {
                        // Example: "p?urlNewParse=1#/h" with k=v gives "p?urlNewParse=1&k=v#/h";
                        // the split is at the first "#" wherever it sits.
                        int i = url.indexOf("#");
                        sb.append(url, 0, i);
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                        sb.append(url, i, url.length());
                    } else {
                        sb.append(url);
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                    }
                } else {
                    int i = url.indexOf("?");
                    sb.append(url, 0, i + 1);
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                    sb.append("&");
                    sb.append(url, i + 1, url.length());
                }
            } else if (url.contains("#")) {
                // Example: "p#/h" with k=v gives "p?k=v#/h".
                int i = url.indexOf("#");
                sb.append(url, 0, i);
                sb.append("?");
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append(url, i, url.length());
            } else {
                sb.append(url);
                sb.append("?");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            return sb.toString();
        }
        // When the checks fail, the URL is returned unchanged.
        return url;
    }

    public static String stripUserParams(String url) {
        if (!StringUtils.isEmpty(url)) {
            return removeParams(url, new String[]{"from", "userId", "sessionId"});
        }
        return url;
    }

    private static String removeParams(String url, String[] params) {
        StringBuilder sb = new StringBuilder();
        // Builds an alternation group, for example "(from|userId|sessionId)".
        sb.append("(");
        for (String param : params) {
            sb.append(param).append("|");
        }
        // 删除最后一个多余的"|"
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        // Removes each name=value that follows "?" or "&", along with its trailing "&". Example:
        // "p?from=app&a=1" becomes "p?a=1".
        String negLockBehind1 = "(?<=[\\?&])" + sb.toString() + "=[^&#]*&?";
        // Drops a "?" or "&" left at the end. Example: "p?a=1&from=app" becomes "p?a=1&" after the
        // first pattern, then "p?a=1".
        String negLockBehind2 = "(\\?|&+)$";
        // Drops a "?" left right before "#". Example: "p?from=app#/h" becomes "p?#/h", then
        // "p#/h".
        String noDebugUrlRegex = "(\\?#)";

        return url.replaceAll(negLockBehind1, "").replaceAll(negLockBehind2, "").replaceAll(noDebugUrlRegex, "#");
    }
}
