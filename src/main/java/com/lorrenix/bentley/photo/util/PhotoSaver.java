package com.lorrenix.bentley.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lorrenix.bentley.basic.service.ToastUtils;

/**
 * 把图片存入系统相册
 */
public class PhotoSaver {

    public static void save(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        ToastUtils.show(uri == null ? "保存失败" : "已保存到相册");
    }
}
