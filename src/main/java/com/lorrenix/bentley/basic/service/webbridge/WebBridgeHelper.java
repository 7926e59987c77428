/*
 * Turns a bridge method name into a WebBridgeEvent and carries callback scripts between native
 * screens. sendBridgeEvent looks up a module and a callback name for the method in two separate
 * switches, then posts the result on RxBus. The other helpers work in order: putCallbackExtras
 * marks an Intent and isFromBridge tests that mark. createCallbackIntent then turns the stored
 * callback name and a result string into JavaScript inside a result Intent, and getCallbackCode
 * reads that JavaScript back out.
 */
package com.lorrenix.bentley.basic.service.webbridge;

import android.content.Intent;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 通过 45.5dp 跳转原生页面时，负责管理它不做其他事情
 */

public class WebBridgeHelper {

    /**
     * 发送 bridge 事件
     *
     * @param param 参数
     * @param method 方法字符串
     */
    public static void sendBridgeEvent(long sign, String method, String param) {
        // 根据method获取module
        String module;
        // Switching on a null method throws NullPointerException, as Java does for any String
        // switch; names not listed fall to webLocal, e.g. withDrawal gives modulePay but
        // faceCcbBank gives webLocal.
        switch (method) {
            case "selectMiniArea":
            case "selectLogisticsCity":
            case "wayBillList":
            case "wayBillDetail":
                module = "moduleLogistics";
                break;
            case "pocketCashierDesk":
            case "toPocketAccount":
            case "controlBank":
            case "bindBankId":
            case "withDrawal":
            case "depPassword":
            case "depPayMethod":
                module = "modulePay";
                break;
            case "bankDeposit":
            case "bankArea":
            case "branchName":
                module = "moduleAuth";
                break;
            case "uploadMainImageMHC":
            case "uploadMainImageLocal":
            case "uploadDescImageMHC":
            case "uploadDescImageLocal":
                module = "moduleTrade";
                break;
            case "commonUploadImg":
            case "secureUploadImg":
            case "uploadImage":
            case "scanQRCode":
            case "openPhotoView":
            case "takePhotoWithCamera":
            case "uploadVideo":
                module = "libPhoto";
                break;
            case "videoSign":
                module = "app";
                break;
            // 兜底场景
            default:
                module = "webLocal";
                break;
        }
        // 根据method获取对应回调函数,
        String methodCallback;
        // This switch is independent of the module one: setTraceNo gets callback setTraceNo with
        // module webLocal, while wayBillList gets moduleLogistics with an empty callback.
        switch (method) {
            case "faceCcbBank":
                methodCallback = "ccbVideoCallback";
                break;
            case "videoSign":
                methodCallback = "videoSignCallBack";
                break;
            case "getAppBaseInfo":
                methodCallback = "appBaseInfoCallBack";
                break;
            case "selectLogisticsCity":
                methodCallback = "selectArea";
                break;
            case "selectMiniArea":
                methodCallback = "miniAreaCallBack";
                break;
            case "uploadImage":
                methodCallback = "getNativeImg";
                break;
            case "commonUploadImg":
                methodCallback = "getCommonNativeImg";
                break;
            case "secureUploadImg":
                methodCallback = "getSecureNativeImg";
                break;
            case "bankDeposit":
                methodCallback = "getBankDeposit";
                break;
            case "bankArea":
                methodCallback = "getBankArea";
                break;
            case "branchName":
                methodCallback = "getBranchName";
                break;
            case "controlBank":
            case "bindBankId":
                methodCallback = "controlBankCallBack";
                break;
            case "withDrawal":
                methodCallback = "withDrawalCallBack";
                break;
            case "depPassword":
                methodCallback = "depPasswordCallBack";
                break;
            case "depPayMethod":
                methodCallback = "depPayMethodCallBack";
                break;
            case "uploadMainImageMHC":
            case "uploadMainImageLocal":
                methodCallback = "getNativeMainImg";
                break;
            case "uploadDescImageMHC":
            case "uploadDescImageLocal":
                methodCallback = "getNativeDescImg";
                break;
            case "scanQRCode":
                methodCallback = "getScanQRCode";
                break;
            case "takePhotoWithCamera":
                methodCallback = "takePhotoWithCamera";
                break;
            case "uploadVideo":
                methodCallback = "getUploadVideo";
                break;
            case "setTraceNo":
                methodCallback = "setTraceNo";
                break;
            case "goMainIndex":
                methodCallback = "goMainIndex";
                break;
            // Methods not listed get an empty callback name, not null, so the event's callback is
            // never null from this path.
            default:
                methodCallback = "";
                break;
        }
        // sign becomes the event's timestamp, and the event goes to whatever listens on the shared
        // RxBus instance.
        RxBus.getInstance().post(new WebBridgeEvent(sign, module, method, param, methodCallback));
    }

    /**
     * createCallbackIntent later reads the callback name back from this same Intent.
     */
    public static void putCallbackExtras(Intent intent, String callback) {
        intent.putExtra("extra_from_45.5dp", true);
        intent.putExtra("extra_callback", callback);
    }

    /**
     * A null Intent, or one without the flag, counts as not from the bridge.
     */
    public static boolean isFromBridge(Intent intent) {
        return intent != null && intent.getBooleanExtra("extra_from_45.5dp", false);
    }

    public static Intent createCallbackIntent(Intent intent, String params) {
        // intent must not be null here, unlike in isFromBridge.
        String extraCallback = intent.getStringExtra("extra_callback");
        if (StringUtils.isEmpty(extraCallback)) {
            // 没有回调，直接返回
            return null;
        }
        String code = buildCallbackScript(extraCallback, params);
        // 有回调，此处返回
        Intent data = new Intent();
        // The caller gets the script under this key and reads it back with getCallbackCode.
        data.putExtra("extra_callback_code", code);
        return data;
    }

    /**
     * params is pasted in as JavaScript source, not quoted, so it must already be a valid
     * expression. E.g. callback getBankArea with params {"id":1} calls
     * window.getBankArea({"id":1}) if that function exists, otherwise
     * window.callBack({method_name: 'getBankArea', params: {"id":1}}). With empty params, the
     * direct call has no argument but the fallback passes ''.
     */
    public static String buildCallbackScript(String callback, String params) {
        return "javascript: if (window." + callback + ") {\n" +
                "  window." + callback + "(" + params + ");\n" +
                "} else {\n" +
                "  window.callBack({\n" +
                "    method_name: '" + callback + "',\n" +
                "    params: " + (StringUtils.isEmpty(params) ? "''" : params) + "\n" +
                "  });\n" +
                "}";
    }

    /**
     * Returns null when data lacks the extra, for instance when it was not built by
     * createCallbackIntent.
     */
    public static String getCallbackCode(Intent data) {
        return data.getStringExtra("extra_callback_code");
    }

}
