/*
 * Shows short messages in one shared toast with a custom dark layout, reusing it so a new message
 * replaces the text of the current one. show and showResId display on the calling thread, while
 * showLong and showWithDuration post through a main-looper Handler, carrying the text in obj and
 * the duration in arg1.
 */
package com.lorrenix.bentley.basic.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 显示toast信息
 */
public class ToastUtils {

    private static Toast toast = null;

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showToast((String) msg.obj, msg.arg1);
        }
    };

    public static void showResId(@StringRes int resId) {
        String content = AppContext.getApplication().getResources().getString(resId);
        showToast(content, Toast.LENGTH_SHORT);
    }

    public static void show(String content) {
        show(content, Toast.LENGTH_SHORT);
    }

    public static void show(String content, int duration) {
        showToast(content, duration);
    }

    public static void showLong(String content) {
        postToast(content, Toast.LENGTH_LONG);
    }

    public static void showWithDuration(String content, int duration) {
        postToast(content, duration);
    }

    /**
     * Synchronized so two threads can't both create the shared toast; the view is inflated only
     * once and later calls just update the duration and text. Empty content is dropped.
     */
    private synchronized static void showToast(String content, int duration) {
        if (StringUtils.isEmpty(content)) {
            return;
        }

        if (toast == null) {
            View view = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.view_alert_toast_black, null);
            toast = new Toast(AppContext.getApplication());
            toast.setDuration(duration);
            toast.setView(view);
        }
        toast.setDuration(duration);
        ((TextView) toast.getView().findViewById(R.id.tv_toast)).setText(content);
        toast.show();
    }

    /**
     * Empty content is dropped before posting, so no message is queued for it.
     */
    private static void postToast(String content, int duration) {
        if (StringUtils.isEmpty(content)){
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj = content;
        msg.arg1 = duration;
        handler.sendMessage(msg);
    }
}
