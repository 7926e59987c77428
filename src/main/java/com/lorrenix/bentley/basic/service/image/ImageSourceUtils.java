package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrenix.bentley.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片地址与位图的小工具：网络图片的缩放参数、本地缓存路径、分享缩略图。
 */
public class ImageSourceUtils {

    /** 分享缩略图的最大边长 */
    private static final int SHARE_THUMB_SIZE = 150;

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//"));
    }

    /** 以 // 开头的地址补上协议 */
    public static String formatUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /** 本地路径原样返回，网络地址补全协议 */
    public static String completeUrl(String url) {
        return isNetworkUrl(url) ? formatUrl(url) : url;
    }

    /** 网络图片按宽高缩放裁剪（图片服务的 imageView2 参数），本地图片原样返回 */
    public static String resizeUrl(String url, int width, int height) {
        if (!isNetworkUrl(url) || url.contains("?")) {
            return url;
        }
        return String.format(Locale.US, "%s?imageView2/1/w/%d/h/%d", formatUrl(url), width, height);
    }

    public static String resize(String url, int width, int height) {
        return resizeUrl(url, width, height);
    }

    public static String thumbnailUrl(String url, int width, int height) {
        return resizeUrl(url, width, height);
    }

    /** 网络地址转 Uri，本地路径转文件 Uri */
    public static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return isNetworkUrl(url) ? Uri.parse(formatUrl(url)) : Uri.fromFile(new File(url));
    }

    /** 网络图片在本地缓存目录中的保存路径，文件名取地址的 md5 */
    public static String getLocalPath(Context context, String url) {
        File dir = new File(context.getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Md5Util.md5(url)).getAbsolutePath();
    }

    public static File createImageFile(Context context, String name, boolean external) throws IOException {
        File dir = external && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name + ".jpg");
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static File createTempImageFile(Context context, boolean external) throws IOException {
        File dir = external && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /** 按比例缩到不超过给定宽高 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return copyBitmap(bitmap);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /** 分享用的缩略图 */
    public static Bitmap process(Bitmap bitmap) {
        return scaleBitmap(bitmap, SHARE_THUMB_SIZE, SHARE_THUMB_SIZE);
    }
}
