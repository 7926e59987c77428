/*
 * Asks the product access endpoint whether a product type may be used and returns the transformed
 * Observable without subscribing. RequestTransformer.createAllowNull with a ToastCallback handles
 * the answer, so the caller's subscriber sees a result only when the server allows access. Each
 * subscription sends the request again.
 */
package com.lorrenix.bentley.basicbiz.product;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 进入某类金融产品前，向服务端确认当前用户可以使用；可以时发出一次结果，否则提示服务端的原因且不发出
 */
public class ProductAccessChecker {

    /**
     * Package-private; productType goes out as the JSON field "productType" next to the
     * DeviceParams fields.
     */
    static class AccessRequest extends DeviceParams {
        @Expose
        @SerializedName("productType")
        int productType;
    }

    interface AccessApi {
        @POST("v1/finance/productAccess.json")
        Observable<ApiResult<Object>> check(@Body AccessRequest request);
    }

    /**
     * The request is built now but sent only on subscribe; the same product type int is sent
     * unchanged.
     */
    public static Observable<Object> check(Context context, int productType) {
        AccessRequest request = new AccessRequest();
        request.productType = productType;
        return ServiceFactory.getInstance().create(AccessApi.class).check(request)
                .compose(RequestTransformer.createAllowNull(context, new ToastCallback()));
    }
}
