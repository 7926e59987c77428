/*
 * Builds WeChat messages of three kinds (text, image, web page) and sends each through one shared
 * IWXAPI to either the chat scene or the moments scene. getWxApi creates and registers that API on
 * first use with the app id stored in UserPrefs, and every public share method reaches it through
 * send, so no setup call is needed first.
 */
package com.lorrenix.bentley.basic.service.share;

import android.graphics.Bitmap;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.UserPrefs;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sharing to WeChat (chat or moments) with the app id the server gave (UserPrefs).
 */
public class WeChatShare {

    /**
     * Lazily set by getWxApi and then kept for the process; an app id saved in UserPrefs later is
     * not picked up. Creation is not synchronized.
     */
    private static IWXAPI api;

    public static IWXAPI getWxApi() {
        if (api == null) {
            // The true argument asks the SDK to check the app signature; the same stored app id is
            // read for both create and register.
            api = WXAPIFactory.createWXAPI(AppContext.getApplication(), UserPrefs.getWePayAppId(), true);
            api.registerApp(UserPrefs.getWePayAppId());
        }
        return api;
    }

    public static IWXAPI getApi() {
        return getWxApi();
    }

    private static void send(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag, so two sends within one
        // millisecond share a tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        getWxApi().sendReq(req);
    }

    private static WXMediaMessage text(String text) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        // The text is also put in the description, so WeChat has the same string for both.
        message.description = text;
        return message;
    }

    private static WXMediaMessage image(Bitmap bitmap) {
        return new WXMediaMessage(new WXImageObject(bitmap));
    }

    private static WXMediaMessage webpage(String title, String description, String url, Bitmap thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        // With no bitmap the message simply carries no thumbnail.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        return message;
    }

    public static void shareToFriend(String text) {
        send(text(text), SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToSession(Bitmap bitmap) {
        send(image(bitmap), SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToTimeline(String text) {
        send(text(text), SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareToTimeline(Bitmap bitmap) {
        send(image(bitmap), SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareWebpageChat(String title, String description, String url, Bitmap thumb) {
        send(webpage(title, description, url, thumb), SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareWebpageTimeline(String title, String description, String url, Bitmap thumb) {
        send(webpage(title, description, url, thumb), SendMessageToWX.Req.WXSceneTimeline);
    }
}
