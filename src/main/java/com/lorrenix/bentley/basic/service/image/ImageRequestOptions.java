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

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return withSizeMultiplier(size);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions a(boolean retainAnimation) {
        return withAnimationPool(retainAnimation);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDownsampleStrategy(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions a(@Nullable Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions a(@DrawableRes int res) {
        return withPlaceholderRes(res);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions b(boolean onlyRetrieveFromCache) {
        return withOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull com.bumptech.glide.load.g_2 transformation) {
        return withTransformation(transformation);
    }

    @CheckResult
    @Override
    public BaseRequestOptions b() {
        return cloneOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public <T> BaseRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return withOption(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions decode(@NonNull Class<?> clazz) {
        return withDecodeClass(clazz);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions a(@NonNull Transformation transformation) {
        return withBitmapTransformation(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions e() {
        return lockOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions f() {
        return autoCloneOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions g() {
        return centerCropOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions h() {
        return fitCenterOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions i() {
        return centerInsideOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions j() {
        return circleCropOptions();
    }

    @CheckResult
    @Override
    @NonNull
    public BaseRequestOptions b(@NonNull BaseRequestOptions<?> options) {
        return withOptions(options);
    }

    @NonNull
    @Override
    public BaseRequestOptions k() {
        return dontTransformOptions();
    }

    @NonNull
    @Override
    public BaseRequestOptions l() {
        return dontAnimateOptions();
    }

    @CheckResult
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float size) {
        return (ImageRequestOptions) super.sizeMultiplier(size);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withAnimationPool(boolean retainAnimation) {
        return (ImageRequestOptions) super.a(retainAnimation);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withDownsampleStrategy(@NonNull DiskCacheStrategy strategy) {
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
        return (ImageRequestOptions) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withPlaceholderRes(@DrawableRes int res) {
        return (ImageRequestOptions) super.a(res);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withOverrideSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withTransformation(@NonNull com.bumptech.glide.load.g_2 transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    @CheckResult
    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.b();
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
        return (ImageRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions autoCloneOptions() {
        return (ImageRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions centerCropOptions() {
        return (ImageRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions fitCenterOptions() {
        return (ImageRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions centerInsideOptions() {
        return (ImageRequestOptions) super.i();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withBitmapTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions circleCropOptions() {
        return (ImageRequestOptions) super.j();
    }

    @CheckResult
    @NonNull
    public ImageRequestOptions withOptions(@NonNull BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.b(options);
    }

    @NonNull
    public ImageRequestOptions dontTransformOptions() {
        return (ImageRequestOptions) super.k();
    }

    @NonNull
    public ImageRequestOptions dontAnimateOptions() {
        return (ImageRequestOptions) super.l();
    }

}
