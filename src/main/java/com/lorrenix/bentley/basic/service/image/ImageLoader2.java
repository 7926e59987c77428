/*
 * Wraps Glide so that each call starts a request bound to the given context's lifecycle and
 * delivers it into an ImageView or a custom Target. Most names lead to the two load overloads: one
 * plain, and one that uses the same drawable as both placeholder and error image. Avatars add a
 * circle crop, thumbnails a 30% preview, and loadBitmap decodes to a Bitmap.
 */
package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads pictures into views with Glide: a URL, file, Uri or resource, with a placeholder (also
 * shown on error) where one is given.
 */
public class ImageLoader2 {

    /**
     * model can be anything Glide accepts, such as a URL String, File, Uri or resource id;
     * Glide.with throws if the context is an activity that has already been destroyed.
     */
    public static void load(Context context, Object model, ImageView view) {
        Glide.with(context).load(model).into(view);
    }

    public static void load(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        // The placeholder shows while loading and again if the load fails, so a bad URL leaves the
        // placeholder in the view.
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void display(Context context, Object model, ImageView view) {
        load(context, model, view);
    }

    public static void loadImage(Context context, Object model, ImageView view) {
        load(context, model, view);
    }

    public static void loadImage(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadWithPlaceholder(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    /**
     * It takes a drawable resource like the others, so it behaves exactly as load with a
     * placeholder.
     */
    public static void loadWithPlaceholderColor(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadIcon(Context context, Object model, ImageView view) {
        load(context, model, view);
    }

    public static void loadIcon(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        load(context, model, placeholder, view);
    }

    public static void loadAvatar(Context context, Object model, ImageView view) {
        Glide.with(context).load(model).circleCrop().into(view);
    }

    public static void loadAvatar(Context context, Object model, @DrawableRes int placeholder, ImageView view) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).circleCrop().into(view);
    }

    public static void loadThumb(Context context, Object model, ImageView view) {
        // thumbnail(0.3f) first shows the same image decoded at 30% of the target size, then swaps
        // in the full one.
        Glide.with(context).load(model).thumbnail(0.3f).into(view);
    }

    public static void loadUrl(Context context, String url, @DrawableRes int placeholder, ImageView view) {
        load(context, url, placeholder, view);
    }

    public static void loadUrl(Context context, String url, @DrawableRes int placeholder, Target<Drawable> target) {
        // A Target receives the drawables in place of a view, so the caller places the
        // placeholder, error and result images itself.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(target);
    }

    public static void loadFile(Context context, File file, @DrawableRes int placeholder, ImageView view) {
        load(context, file, placeholder, view);
    }

    public static void loadFile(Context context, File file, @DrawableRes int placeholder, Target<Drawable> target) {
        Glide.with(context).load(file).placeholder(placeholder).error(placeholder).into(target);
    }

    public static void loadRes(Context context, @DrawableRes int resId, ImageView view) {
        // The int goes to the Object overload boxed as an Integer, which Glide treats as a
        // resource id.
        load(context, resId, view);
    }

    public static void loadBitmap(Context context, Object model, Target<Bitmap> target) {
        // asBitmap must come before load so that the request decodes to a Bitmap for the Target.
        Glide.with(context).asBitmap().load(model).into(target);
    }
}
