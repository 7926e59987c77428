/*
 * Exposes native actions to page JavaScript through WebView's @JavascriptInterface: each public
 * method forwards an event name and an argument string to WebBridgeHelper.sendBridgeEvent, tagged
 * with the ownerId fixed at construction. callNative is the generic entry that reads both from a
 * JSON envelope. The named methods hard-code the event name and pass the page's string through
 * unchanged, or an empty string when they take no argument. Only callNative and openH5 inspect or
 * reshape the argument before it is sent.
 */
package com.lorrenix.bentley.basicbiz.browser.bridge;

import android.webkit.JavascriptInterface;

import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js通道
 */
public class JsBridge {
    /**
     * Sent with every event so receivers can tell events from different JsBridge instances apart;
     * it is set only in the constructor.
     */
    private long ownerId;

    public JsBridge(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Single funnel for every method below: it adds only ownerId, so the event name and param
     * string reach sendBridgeEvent exactly as given.
     */
    private void dispatch(String methodName, String param) {
        WebBridgeHelper.sendBridgeEvent(ownerId, methodName, param);
    }

    /**
     * params {"method_name":"getDialogInfo","params":""}
     */
    @JavascriptInterface
    public void callNative(String params) {
        // WebView invokes this on its own background thread, not the UI thread. A JSONException
        // from malformed text or a missing method_name only prints a stack trace, and no event is
        // sent.
        try {
            JSONObject json = new JSONObject(params);
            String methodName = json.getString("method_name");
            // params is optional, so {"method_name":"closeWebView"} goes out with an empty string.
            // Android's JSONObject.getString coerces a non-string value, so a nested object
            // arrives as its JSON text.
            String param = "";
            if (json.has("params")) {
                param = json.getString("params");
            }
            dispatch(methodName, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods without an argument, like this one, always send an empty string as the param.
     */
    @JavascriptInterface
    public void getAppBaseInfo() {
        dispatch("getAppBaseInfo", "");
    }

    @JavascriptInterface
    public void displaySpecifiedTab(String params) {
        // The event name (goMainIndex) differs from the JS-facing method name, so native listeners
        // must match the dispatched name, not displaySpecifiedTab.
        dispatch("goMainIndex", params);
    }

    @JavascriptInterface
    public void openWXMiniProgram(String params) {
        // Dispatched as openWxMini, not under the JS method name.
        dispatch("openWxMini", params);
    }

    @JavascriptInterface
    public void savePhotos(String params) {
        dispatch("savePhotos", params);
    }

    // ccb 银行人脸
    @JavascriptInterface
    public void ccbBankFace(String params) {
        // Dispatched under the event name faceCcbBank.
        dispatch("faceCcbBank", params);
    }

    @JavascriptInterface
    public void setRightMenu(String params) {
        dispatch("setRightMenu", params);
    }

    @JavascriptInterface
    public void closeWebView() {
        dispatch("closeWebView", "");
    }

    /**
     * 打开H5页面
     */
    @JavascriptInterface
    public void openH5(String params) {
        // Quotes are stripped because the value is spliced into a hand-built JSON string; a stray
        // quote would break that string. For example, a page passing "a/b" with quotes produces
        // {"url":"a/b","params":""}.
        params = params.replace("\"", "");
        dispatch("openH5", "{\"url\":\"" + params + "\",\"params\":\"\"}");
    }

    /**
     * 打开H5页面
     */
    @JavascriptInterface
    public void openH5WithData(String params) {
        // Unlike openH5, the argument is forwarded untouched, so the page must supply the whole
        // payload itself.
        dispatch("openH5WithData", params);
    }

    /**
     * 发送数据到页面
     */
    @JavascriptInterface
    public void sendPageData(String params) {
        dispatch("sendPageData", params);
    }

    /**
     * H5页面获取分享参数
     */
    @JavascriptInterface
    public void getShareInfo(String params) {
        dispatch("getShareInfo", params);
    }

    /**
     * H5页面获取弹窗参数
     */
    @JavascriptInterface
    public void getDialogInfo(String params) {
        dispatch("getDialogInfo", params);
    }

    /**
     * 用于APP埋点统计
     */
    @JavascriptInterface
    public void buriedPoint(String params) {
        dispatch("buriedPoint", params);
    }

    /**
     * 发起一次请求
     */
    @JavascriptInterface
    public void customRequest(String params) {
        dispatch("customRequest", params);
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    public void getNativeLocation() {
        dispatch("getNativeLocation", "");
    }

    /**
     * 城市选择
     */
    @JavascriptInterface
    public void selectCity(String params) {
        dispatch("selectCity", params);
    }

    /**
     * 用于银联支付
     */
    @JavascriptInterface
    public void unionPay(String params) {
        dispatch("unionPay", params);
    }

    /**
     * 物流城市选择
     */
    @JavascriptInterface
    public void selectLogisticsCity(String params) {
        dispatch("selectLogisticsCity", params);
    }

    /**
     * 小程序地区选择
     */
    @JavascriptInterface
    public void selectMiniArea() {
        dispatch("selectMiniArea", "");
    }

    /**
     * 运单列表
     */
    @JavascriptInterface
    public void wayBillList() {
        dispatch("wayBillList", "");
    }

    /**
     * 运单详情
     */
    @JavascriptInterface
    public void wayBillDetail(String params) {
        dispatch("wayBillDetail", params);
    }

    @JavascriptInterface
    public void openPhotoView(String params) {
        dispatch("openPhotoView", params);
    }

    @JavascriptInterface
    public void uploadImage(String params) {
        dispatch("uploadImage", params);
    }
    @JavascriptInterface
    public void commonUploadImg(String params) {
        dispatch("commonUploadImg", params);
    }
    @JavascriptInterface
    public void secureUploadImg(String params) {
        dispatch("secureUploadImg", params);
    }

    @JavascriptInterface
    public void bankDeposit() {
        dispatch("bankDeposit", "");
    }

    // 获取区域
    @JavascriptInterface
    public void bankArea() {
        dispatch("bankArea", "");
    }

    // 支行名称
    @JavascriptInterface
    public void branchName(String params) {
        dispatch("branchName", params);
    }

    @JavascriptInterface
    public void pocketCashierDesk(String params) {
        dispatch("pocketCashierDesk", params);
    }

    @JavascriptInterface
    public void toPocketAccount() {
        dispatch("toPocketAccount", "");
    }

    @JavascriptInterface
    public void controlBank(String params) {
        dispatch("controlBank", params);
    }

    @JavascriptInterface
    public void bindBankId(String params) {
        dispatch("bindBankId", params);
    }

    @JavascriptInterface
    public void withDrawal(String params) {
        dispatch("withDrawal", params);
    }

    @JavascriptInterface
    public void depPassword(String params) {
        dispatch("depPassword", params);
    }

    @JavascriptInterface
    public void depPayMethod(String params) {
        dispatch("depPayMethod", params);
    }

    @JavascriptInterface
    public void uploadMainImageMHC(String params) {
        dispatch("uploadMainImageMHC", params);
    }

    @JavascriptInterface
    public void uploadMainImageLocal(String params) {
        dispatch("uploadMainImageLocal", params);
    }

    @JavascriptInterface
    public void uploadDescImageMHC(String params) {
        dispatch("uploadDescImageMHC", params);
    }

    @JavascriptInterface
    public void uploadDescImageLocal(String params) {
        dispatch("uploadDescImageLocal", params);
    }

    @JavascriptInterface
    public void fillDeliveryInfo() {
        dispatch("fillDeliveryInfo", "");
    }


    // 不同意框架协议
    @JavascriptInterface
    public void disagreeFrameAgreemengt() {
        dispatch("disagreeFrameAgreemengt", "");
    }

    @JavascriptInterface
    public void sendFrameContractToEmailSuccess() {
        dispatch("sendFrameContractToEmailSuccess", "");
    }

    @JavascriptInterface
    public void getWareHouse(String params) {
        dispatch("getSelectWarehouseInfo", params);
    }

    @JavascriptInterface
    public void getSelectWarehouseInfo() {
        dispatch("getWareHouse", "");
    }

    @JavascriptInterface
    public void login(){
        dispatch("login","");
    }
}
