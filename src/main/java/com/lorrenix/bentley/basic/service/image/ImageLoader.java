package com.lorrenix.bentley.basic.service.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 获取与context绑定的图片请求管理器; the loading helpers of ImageLoader2 under this name too
 */
public class ImageLoader extends ImageLoader2 {

    @NonNull
    public static RequestManager getRequests(@NonNull Context context) {
        return Glide.with(context);
    }



}
