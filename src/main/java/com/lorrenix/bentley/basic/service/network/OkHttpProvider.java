/*
 * Lazily builds and caches two OkHttp clients, each with 30-second connect, read and write
 * timeouts and at most 20 concurrent requests. The plain client runs SessionInterceptor and then
 * body-level logging. The signed client runs HeaderInterceptor, then PathPrefixInterceptor, then
 * logging. Because of that order, the logged request already carries the added headers and the
 * rewritten URL.
 */
package com.lorrenix.bentley.basic.service.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpProvider {

    public static final String TAG = OkHttpProvider.class.getSimpleName();

    private static OkHttpClient client;
    private static OkHttpClient signedClient;

    private OkHttpProvider() {

    }

    public static OkHttpClient getClient() {
        if (client == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs headers and full bodies of both requests and responses.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = new OkHttpClient.Builder()
                    .addInterceptor(new SessionInterceptor())
                    .addInterceptor(logging)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();
            // Limits concurrent calls across all hosts to 20 through the shared dispatcher.
            client.dispatcher().setMaxRequests(20);
        }
        return client;
    }

    public static OkHttpClient getSignedClient() {
        if (signedClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            signedClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new PathPrefixInterceptor())
                    .addInterceptor(logging)
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();
            signedClient.dispatcher().setMaxRequests(20);
        }
        return signedClient;
    }
}
