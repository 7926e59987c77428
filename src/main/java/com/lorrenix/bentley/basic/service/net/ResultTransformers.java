package com.lorrenix.bentley.basic.service.net;

import android.content.Context;

import com.lorrenix.bentley.entry.model.ApiResult;

import rx.Observable;

/**
 * RequestTransformer for calls whose screens read the result: wrap hands it on, once the code is
 * the success code.
 */
public class ResultTransformers extends RequestTransformer {

    public static <T> Observable.Transformer<ApiResult<T>, T> wrap(Context context, Object callback) {
        return withCallback(context, callback);
    }
}
