package com.lorrenix.bentley.basic.service.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * 获取与context绑定的图片请求管理器
 */
public final class ImageLoader {

    @NonNull
    public static ImageRequestManager getRequests(@NonNull Context context) {
        return (ImageRequestManager) Glide.b(context);
    }



}
