/*
 * Static Glide shortcuts on top of ImageLoader2: a request manager for a context, and a one-call
 * load of a URL into a target.
 */
package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

/**
 * 获取与context绑定的图片请求管理器; the loading helpers of ImageLoader2 under this name too
 */
public class ImageLoader extends ImageLoader2 {

    @NonNull
    public static RequestManager getRequests(@NonNull Context context) {
        // Requests follow the context's lifecycle, so those made with an Activity stop when it is
        // destroyed.
        return Glide.with(context);
    }

    public static void load(Context context, String url, Target<Drawable> target) {
        Glide.with(context).load(url).into(target);
    }



}
