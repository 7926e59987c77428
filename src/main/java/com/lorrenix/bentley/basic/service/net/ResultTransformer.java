package com.lorrenix.bentley.basic.service.net;

import android.content.Context;

import com.lorrenix.bentley.entry.model.ApiEnvelope;

import rx.Observable;

/**
 * RequestTransformer for the services that answer with ApiEnvelope (code, message, data): the
 * same checks, then the data.
 */
public class ResultTransformer {

    public static <T> Observable.Transformer<ApiEnvelope<T>, T> create(Context context, Object callback) {
        return observable -> observable.compose(RequestTransformer.<ApiEnvelope<T>>check(context, callback))
                .map(response -> response.data);
    }

    public static <T> Observable.Transformer<ApiEnvelope<T>, T> transform(Context context, Object callback) {
        return create(context, callback);
    }

    public static <T> Observable.Transformer<ApiEnvelope<T>, T> bind(Context context, Object callback) {
        return create(context, callback);
    }
}
