/*
 * Registers the client returned by OkHttpProvider.getClient as Glide's loader for image URLs, and
 * the GlideModule annotation lets Glide's annotation processor find this module at build time.
 */
package com.lorrenix.bentley.basic.service.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.lorrenix.bentley.basic.service.network.OkHttpProvider;

import java.io.InputStream;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    /**
     * replace, unlike append, removes Glide's default GlideUrl loaders, so every URL load goes
     * through OkHttp.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        // 网络图片通过应用的OkHttp客户端加载
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpProvider.getClient()));
    }
}
