package com.lorrenix.bentley.basic.service.service;

import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.network.OkHttpProvider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's Retrofit services: JSON bodies, rx Observables, the base URL of ApiUrls at the
 * time the service is made. The page and announcement services (paths landrover/ and
 * announcement/) go through the signed client.
 */
public class ServiceFactory {

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    private <T> T create(Class<T> service, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.getApiUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(service);
    }

    public <T> T create(Class<T> service) {
        return create(service, OkHttpProvider.getClient());
    }

    public <T> T get(Class<T> service) {
        return create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    public <T> T createWeChatService(Class<T> service) {
        return create(service);
    }

    public <T> T createSubscribeService(Class<T> service) {
        return create(service);
    }

    public <T> T createPageService(Class<T> service) {
        return create(service, OkHttpProvider.getSignedClient());
    }

    public <T> T createAnnouncementService(Class<T> service) {
        return create(service, OkHttpProvider.getSignedClient());
    }
}
