/*
 * Gives Glide's RequestOptions a set of methods that keep the ImageRequestOptions type through a
 * chain. Each overridden RequestOptions method forwards to a named method. That method calls the
 * superclass version through super and casts the result back, and calling super rather than the
 * override keeps the two from looping. The casts hold because Glide returns this object, or a copy
 * when auto-clone is on. Copies are made by cloneOptions, which keeps the class.
 */
package com.lorrenix.bentley.basic.service.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片请求配置，各方法返回本类型以便链式调用
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Delegates like the rest; a factor of 0.25 makes a target 400 pixels wide load at 100 pixels.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return withSizeMultiplier(size);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions useAnimationPool(boolean retainAnimation) {
        return withAnimationPool(retainAnimation);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions placeholder(@DrawableRes int res) {
        return withPlaceholderRes(res);
    }

    /**
     * With true, a cache miss fails the request rather than fetching from the source.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return withOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Width and height are in pixels, e.g. 300 by 200 decodes for that box whatever the view's
     * size.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions optionalTransform(@NonNull Transformation transformation) {
        return withTransformation(transformation);
    }

    /**
     * Routing clone to cloneOptions makes copies keep the ImageRequestOptions class, which every
     * cast in this class relies on under auto-clone.
     */
    @CheckResult
    @Override
    public RequestOptions clone() {
        return cloneOptions();
    }

    /**
     * The value must match the option's type parameter, e.g. an Option<Integer> takes an Integer.
     */
    @CheckResult
    @Override
    @NonNull
    public <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return withOption(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions decode(@NonNull Class<?> clazz) {
        return withDecodeClass(clazz);
    }

    /**
     * This transformation is required: a decoded type it cannot handle fails the load, whereas
     * optionalTransform above skips such types.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation) {
        return withBitmapTransformation(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    /**
     * After lock, any further change on this object throws; autoClone instead makes each later
     * change on a copy and leaves this one untouched.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions lock() {
        return lockOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions autoClone() {
        return autoCloneOptions();
    }

    /**
     * centerCrop fills the target and crops the overflow; fitCenter and centerInside keep the
     * whole image, with centerInside never enlarging it; circleCrop crops to a circle.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions centerInside() {
        return centerInsideOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public RequestOptions circleCrop() {
        return circleCropOptions();
    }

    /**
     * Merges the argument into this object; where both set the same option, the argument's value
     * wins.
     */
    @CheckResult
    @Override
    @NonNull
    public RequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return withOptions(options);
    }

    /**
     * dontTransform drops every transformation set so far, including those from centerCrop and
     * similar calls.
     */
    @NonNull
    @Override
    public RequestOptions dontTransform() {
        return dontTransformOptions();
    }

    /**
     * Makes Glide decode only static images, so a GIF shows as a single frame.
     */
    @NonNull
    @Override
    public RequestOptions dontAnimate() {
        return dontAnimateOptions();
    }

    /**
     * Glide throws for a factor outside 0 to 1, matching the annotated range.
     */
    @CheckResult
    @NonNull
    public ImageRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return (ImageRequestOptions) super.sizeMultiplier(size);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withAnimationPool(boolean retainAnimation) {
        return (ImageRequestOptions) super.useAnimationPool(retainAnimation);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withPriority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withPlaceholderRes(@DrawableRes int res) {
        return (ImageRequestOptions) super.placeholder(res);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Copies the options and transformations, so later changes to the copy leave this object as it
     * was.
     */
    @CheckResult
    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public <Y> ImageRequestOptions withOption(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withDecodeClass(@NonNull Class<?> clazz) {
        return (ImageRequestOptions) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions lockOptions() {
        return (ImageRequestOptions) super.lock();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions autoCloneOptions() {
        return (ImageRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions centerCropOptions() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions fitCenterOptions() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions centerInsideOptions() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withBitmapTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions circleCropOptions() {
        return (ImageRequestOptions) super.circleCrop();
    }

    /**
     * The wildcard lets options of any BaseRequestOptions subtype, such as a builder's, be merged
     * in.
     */
    @CheckResult
    @NonNull
    public ImageRequestOptions withOptions(@NonNull BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.apply(options);
    }

    /**
     * Returns this object or, under auto-clone, a copy, so the return value is the one to keep
     * even without a CheckResult mark.
     */
    @NonNull
    public ImageRequestOptions dontTransformOptions() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @NonNull
    public ImageRequestOptions dontAnimateOptions() {
        return (ImageRequestOptions) super.dontAnimate();
    }

}
