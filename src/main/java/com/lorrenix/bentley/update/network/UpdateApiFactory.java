package com.lorrenix.bentley.update.network;

import com.lorrenix.bentley.basic.service.gson.GsonConverterFactory;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.network.HttpLoggingInterceptor;

import f.a.a.e_2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class UpdateApiFactory {
    public static UpdateApi createApi() {
        return createRetrofit().create(UpdateApi.class);
    }

    private static Retrofit createRetrofit() {

        return new Retrofit.Builder()
                .a(ApiUrls.getApiUrl())
                .a(e_2.a())
                .a(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
    }

    private static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
        mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .a(mHttpLoggingInterceptor)
                .a(20000L, TimeUnit.MILLISECONDS)
                .b(20000L, TimeUnit.MILLISECONDS)
                .c(20000L, TimeUnit.MILLISECONDS)
                .build();
        httpClient.a().a(20);
        return httpClient;
    }
}
