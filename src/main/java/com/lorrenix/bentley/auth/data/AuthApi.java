/*
 * Declares two Retrofit endpoints and builds the interface through ServiceFactory on each
 * getInstance call. sendEmail returns an RxJava Observable, while queryCompany returns a Call that
 * the caller runs with execute or enqueue.
 */
package com.lorrenix.bentley.auth.data;

import com.lorrenix.bentley.auth.data.domain.CompanyBrief;
import com.lorrenix.bentley.auth.data.request.CompanyQueryRequest;
import com.lorrenix.bentley.auth.data.request.SendEmailRequest;
import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.response.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The company search and template mailing calls of the certification screens.
 */
public class AuthApi {

    public interface Api {

        /**
         * Nothing is sent until the Observable is subscribed; the request object is serialized as
         * the POST body.
         */
        @POST("v1/auth/sendEmail.json")
        Observable<BaseResponse> sendEmail(@Body SendEmailRequest request);

        /**
         * A Call sends only when executed or enqueued, and a single Call can run just once.
         */
        @POST("v1/company/queryCompany.json")
        Call<BaseResponse<List<CompanyBrief>>> queryCompany(@Body CompanyQueryRequest request);
    }

    /**
     * Returns whatever ServiceFactory.create builds for Api, unchanged.
     */
    public static Api getInstance() {
        return ServiceFactory.getInstance().create(Api.class);
    }
}
