/*
 * Serializes permission requests from any screen: each request gets a code and its callback is
 * stored in a shared map, and while one request shows its dialog or waits on the system, others
 * queue as observers of a shared Observable. Results come back through onPermissionsResult or a
 * dialog button into dispatchResult, whose removeCallback frees the busy slot and notifies the
 * queue so waiting requests retry through tryRequest.
 */
package com.lorrenix.bentley.basic.module.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.lorrenix.bentley.basic.module.util.DialogUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 权限申请管理器，目的是统一处理各页面的权限申请。
 *
 * 核心点：
 * - 利用Map/Observable, 同一时间只进行一个申请, 其余申请排队等待, 回调结果按请求码分发
 */

class PermissionManager {

    // 当前申请结束时通知排队中的申请
    private static final Observable requestObserver = new Observable() {

        @Override
        public boolean hasChanged() {
            return true;
        }
    };
    // 按请求码保存回调
    private static HashMap<Integer, PermissionUtils.PermissionCallback> callbacks = new HashMap<>();

    /**
     * Source of new request codes; taken modulo 256, so codes run 0 to 255 and then repeat.
     */
    private static int seed = 0;

    /**
     * Code of the request whose dialog or system prompt is in progress, or -1 when none is; set by
     * showRationaleThenRequest and cleared in removeCallback.
     */
    private static int requestingId = -1;

    static void requestPermissions(Activity context, String pendingMessage, String[] permissions, PermissionUtils.PermissionCallback callback) {

        tryRequest(context, pendingMessage, permissions, -1, callback);
    }


    static void onPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // An empty array, as delivered when the request is interrupted, counts as a refusal.
        if (permissions.length == 0) {
            dispatchResult(false, requestCode);
            return;
        }
        int i;
        for (i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }

        // i stops at the first denied permission, whose name the dialog shows; only reaching the
        // end means every one was granted.
        if (i == permissions.length) {
            dispatchResult(true, requestCode);
        } else {
            // 有权限被拒绝，引导用户去设置中打开
            DialogUtils.showConfirmNotCancelable(context,
                    "前往授权",
                    permissions[i] + "\n请点击\"设置\"-\"权限\"-打开所需权限",
                    "前往授权",
                    (dialog, which) ->{
                        PermissionUtils.openAppSettings(context);
                        // Opening settings still reports a refusal to this request's callback.
                        dispatchResult(false, requestCode);
                    },
                    "取消",
                    (dialog, which) -> dispatchResult(false, requestCode));
        }
    }

    static void dispatchResult(boolean isGranted, int requestCode) { // 分发被申请权限的结果
        PermissionUtils.PermissionCallback callback = removeCallback(requestCode);
        if (callback != null) {
            callback.onResult(isGranted);
        }
    }

    private static boolean tryRequest(Activity context, String pendingMessage, String[] permissions, int requestId, PermissionUtils.PermissionCallback callback) {
        if (context == null || permissions == null || permissions.length == 0 || callback == null) {
            return false;
        }
        synchronized (callbacks) { // 多线程防止两次申请同一个权限
            boolean requestable = false;
            String message = pendingMessage;
            if (TextUtils.isEmpty(message)) {
                message = "需要相应的权限，是否授权？";
            }

            // A queued PendingRequest retries with its own code, which is already stored, so
            // requestable stays false and the grant checks below are skipped.
            if (!callbacks.containsKey(requestId)) {
                if (requestId < 0) {
                    requestId = seed % 256;
                    seed++;
                }

                callbacks.put(requestId, callback);
                requestable = true;
            }

            // Another request is in progress: a new one is queued and false is returned, which
            // also keeps a retrying PendingRequest in the queue.
            if (requestingId >= 0) {

                if (requestable) {
                    requestObserver.addObserver(new PendingRequest(context, message, permissions, requestId, callback));
                }
                return false;
            }

            if (requestable) {
                int shouldRequest = 0;

                for (String permission : permissions) {

                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only
                    // if every permission is granted; one denial makes it -1.
                    shouldRequest = (shouldRequest | ActivityCompat.checkSelfPermission(context, permission));

                    // 用户拒绝过，直接回调失败
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                        removeCallback(requestId);
                        callback.onResult(false);
                        return false;
                    }
                }

                if (shouldRequest == PackageManager.PERMISSION_GRANTED) {
                    removeCallback(requestId);
                    callback.onResult(true);
                } else {
                    showRationaleThenRequest(context, message, permissions, requestId);
                }
            } else {
                showRationaleThenRequest(context, message, permissions, requestId);
            }
        }
        return true;
    }

    private static void showRationaleThenRequest(Activity context, String message, final String[] permissions, final int requestCode) {
        // Marks this code busy before the dialog shows, so requests arriving while it or the
        // system prompt is open get queued until dispatchResult clears it.
        requestingId = requestCode;
        // Confirm hands over to the system prompt, whose answer returns through
        // onPermissionsResult; cancel reports a refusal straight away.
        DialogUtils.showConfirmNotCancelable(context,
                "申请授权",
                message,
                (dialog, which) -> requestFromSystem(context, permissions, requestCode),
                (dialog, which) -> dispatchResult(false, requestCode));
    }


    private static void requestFromSystem(Activity context, String[] permissions, int requestId) {
        if (permissions != null && permissions.length != 0) {
            // 申请授权，如果权限已获取过，则直接返回PERMISSION_GRANTED
            ActivityCompat.requestPermissions(context, permissions, requestId);
        }
    }

    private static PermissionUtils.PermissionCallback removeCallback(int requestId) {
        if (requestingId == requestId) {
            requestingId = -1;
        }
        // Queued requests are notified before the map entry is removed and before dispatchResult
        // runs the finished callback.
        requestObserver.notifyObservers();
        return callbacks.remove(requestId);
    }

    private static class PendingRequest implements Observer {

        private Activity context;
        private String message;
        private String[] permissions;
        private int requestId;
        private PermissionUtils.PermissionCallback callback;

        PendingRequest(Activity context, String message, String[] permissions, int requestId, PermissionUtils.PermissionCallback callback) {
            this.context = context;
            this.message = message;
            this.permissions = permissions;
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public void update(Observable o, Object arg) {
            if (tryRequest(context, message, permissions, requestId, callback)) {  //申请成功，执行动作
                // Leaves the queue only when tryRequest returns true; a false from a still-busy
                // manager keeps it waiting for the next notification.
                requestObserver.deleteObserver(this);    //删除观察者
            }
        }

    }
}
