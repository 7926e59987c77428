package com.lorrenix.bentley.basic.service.net;

import android.content.Context;

import rx.Observable;

/**
 * RequestTransformer for calls whose screens read the whole answer: wrap keeps it, once its code
 * is the success code.
 */
public class RxTransformers extends RequestTransformer {

    public static <R> Observable.Transformer<R, R> wrap(Context context, Object callback) {
        return check(context, callback);
    }
}
