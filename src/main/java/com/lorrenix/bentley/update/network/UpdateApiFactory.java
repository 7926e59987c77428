/*
 * Builds a new UpdateApi on each createApi call. A new OkHttpClient with body logging and
 * 20-second timeouts backs a Retrofit instance that uses Gson for bodies and RxJava for call
 * results.
 */
package com.lorrenix.bentley.update.network;

import com.lorrenix.bentley.basic.service.network.ApiUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateApiFactory {
    public static UpdateApi createApi() {
        return createRetrofit().create(UpdateApi.class);
    }

    private static Retrofit createRetrofit() {

        // The base URL is read from ApiUrls at build time, so a later change there affects only
        // APIs created afterwards.
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.getApiUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
    }

    private static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full request and response bodies of every call.
        mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(mHttpLoggingInterceptor)
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();
        // Limits this client's dispatcher to 20 asynchronous calls running at once.
        httpClient.dispatcher().setMaxRequests(20);
        return httpClient;
    }
}
