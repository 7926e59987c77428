/*
 * Wraps Glide's RequestBuilder so that option and load calls can be chained while keeping the
 * ImageRequestBuilder type. Each overridden Glide method forwards to a matching with-, load- or
 * -Options method. That method calls the superclass implementation through super and casts the
 * result back, and the super call keeps the two layers from calling each other in a loop. The
 * casts rely on Glide returning either this builder or a clone of it. Cloning goes through
 * cloneBuilder, so the runtime class stays ImageRequestBuilder.
 */
package com.lorrenix.bentley.basic.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * 图片请求构建器，各方法返回本类型以便链式调用
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so only code in this package creates builders; transcodeClass fixes the
     * type of resource the request finally delivers, such as Drawable or Bitmap.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Routes to withSizeMultiplier; Glide scales the target size by the factor, so 0.5 on a 200 by
     * 100 target loads at 100 by 50.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return withSizeMultiplier(size);
    }

    /**
     * Each placeholder overload goes through its own typed method, so a call under Glide's name
     * and a call under the with- name run the same superclass code.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@DrawableRes int res) {
        return withPlaceholderRes(res);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions placeholder(@Nullable Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * The strategy picks whether Glide's disk cache keeps the source data, the decoded result,
     * both or neither.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    /**
     * optionalTransform applies the transformation where it fits the decoded type and ignores
     * types it does not know.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions optionalTransform(@NonNull Transformation transformation) {
        return withTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return withOption(option, value);
    }

    /**
     * Maps Glide's transform to withBitmapTransformation; unlike optionalTransform, a decoded type
     * the transformation cannot handle makes the load fail.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions transform(@NonNull Transformation transformation) {
        return withBitmapTransformation(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    /**
     * decode sets the class the source is decoded into before any transcoding to TranscodeType.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class clazz) {
        return withDecodeClass(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions useAnimationPool(boolean retainAnimation) {
        return withAnimationPool(retainAnimation);
    }

    /**
     * Going through cloneBuilder keeps the copy's class, which the casts in the with- methods rely
     * on when auto-clone hands them a copy.
     */
    @Override
    @CheckResult
    public RequestBuilder clone() {
        return cloneBuilder();
    }

    /**
     * load sets the model that Glide fetches and caches by; a second load call replaces the first
     * model.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * Options in the argument overwrite those already set on this builder where both set the same
     * thing.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull BaseRequestOptions options) {
        return withOptions(options);
    }

    /**
     * listener replaces any listener set earlier instead of adding another one.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder listener(@Nullable RequestListener listener) {
        return withListener(listener);
    }

    /**
     * Transition options set how the loaded resource replaces the placeholder on screen, such as a
     * cross-fade.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder transition(@NonNull TransitionOptions options) {
        return withTransitionOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    /**
     * The Integer may name a drawable or a raw resource, as both annotations allow.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object resourceObject) {
        return loadObject(resourceObject);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    /**
     * Fixes the decode size in pixels, e.g. 300 by 200, regardless of the target view's own size.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return withOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Once locked, further changes on this object throw, unless autoClone was set, in which case
     * each change is made on a copy.
     */
    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions lock() {
        return lockOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions autoClone() {
        return autoCloneOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerCrop() {
        return centerCropOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions centerInside() {
        return centerInsideOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions circleCrop() {
        return circleCropOptions();
    }

    /**
     * The range 0 to 1 comes from the annotation; Glide rejects values outside it with an
     * exception.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withSizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(size);
    }

    /**
     * With true, the load uses Glide's executor reserved for animated resources such as GIFs.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withAnimationPool(boolean retainAnimation) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(retainAnimation);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withPriority(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withPlaceholder(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withPlaceholderRes(@DrawableRes int res) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(res);
    }

    /**
     * With true, the load is served only from the memory or disk cache, and it fails instead of
     * reaching the source when nothing is cached.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withOverrideSize(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    /**
     * Changes to the copy's options leave this builder as it was.
     */
    @CheckResult
    public ImageRequestBuilder<TranscodeType> cloneBuilder() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * The value type must match the option's type parameter, e.g. an Option<Boolean> takes a
     * Boolean.
     */
    @CheckResult
    @NonNull
    public <T> ImageRequestBuilder<TranscodeType> withOption(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withDecodeClass(@NonNull Class<?> clazz) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withDownsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withBitmapTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> lockOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.lock();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> autoCloneOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.autoClone();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> centerCropOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> fitCenterOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> centerInsideOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> circleCropOptions() {
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * Typed twin of apply; the result is this builder or, under auto-clone, a copy, which is why
     * callers must use the return value as CheckResult demands.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withOptions(@NonNull BaseRequestOptions<?> options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * The wildcard accepts transition options for TranscodeType or any supertype of it.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withTransitionOptions(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (ImageRequestBuilder<TranscodeType>) super.transition(options);
    }

    /**
     * Typed to TranscodeType, so only a listener for this builder's result type fits.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> withListener(@Nullable RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Catch-all model entry; the load(Object) override lands here, while the typed overloads land
     * in the methods below.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<TranscodeType> loadObject(@Nullable Object resourceObject) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceObject);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadUri(@Nullable Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadFile(@Nullable File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * A null resourceId is allowed by the annotation and leads Glide to its null-model handling,
     * as with the other load methods.
     */
    @NonNull
    @CheckResult
    public ImageRequestBuilder<TranscodeType> loadResourceId(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

}
