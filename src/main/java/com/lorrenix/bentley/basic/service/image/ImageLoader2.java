package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载的静态入口（Glide）：网络地址、本地文件、Uri 或资源，可带占位图，也可加载到 Target。
 */
public class ImageLoader2 {

    public static void load(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    public static void load(Context context, Object model, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Context context, String url, Target<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }

    public static <T extends Target<Drawable>> void load(Context context, Object model, @DrawableRes int placeholder, T target) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(target);
    }

    public static void loadBitmap(Context context, String url, Target<Bitmap> target) {
        load(context, url, target);
    }

    public static void display(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadThumb(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).thumbnail(0.3f).into(imageView);
    }

    public static void loadUrl(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void loadUrl(Context context, String url, @DrawableRes int placeholder, Target<Drawable> target) {
        load(context, url, placeholder, target);
    }

    public static void loadFile(Context context, File file, @DrawableRes int placeholder, ImageView imageView) {
        load(context, file, placeholder, imageView);
    }

    public static void loadFile(Context context, File file, @DrawableRes int placeholder, Target<Drawable> target) {
        load(context, file, placeholder, target);
    }

    public static void loadRes(Context context, @DrawableRes int res, ImageView imageView) {
        Glide.with(context).load(res).into(imageView);
    }

    public static void loadImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void loadWithPlaceholderColor(Context context, String url, int colorRes, ImageView imageView) {
        load(context, url, colorRes, imageView);
    }

    /** 小图标：不做缩放裁剪，原样显示 */
    public static void loadIcon(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontTransform().into(imageView);
    }

    public static void loadIcon(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(url).dontTransform().placeholder(placeholder).into(imageView);
    }

    /** 头像：圆形裁剪 */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleCrop()).into(imageView);
    }

    public static void loadAvatar(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(url).transform(new CircleCrop()).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
