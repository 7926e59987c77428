/*
 * Declares three POST endpoints of the dms service as Retrofit methods. Each takes a request
 * object as the body and returns an Observable of the ApiResult wrapper around its typed payload,
 * and getInstance builds the implementation through the shared ServiceFactory.
 */
package com.lorrenix.bentley.dms.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.dms.domain.CustomerQueryResult;
import com.lorrenix.bentley.dms.domain.ImportResult;
import com.lorrenix.bentley.dms.domain.RecommendPage;
import com.lorrenix.bentley.dms.request.CustomerQueryRequest;
import com.lorrenix.bentley.dms.request.ImportContactRequest;
import com.lorrenix.bentley.dms.request.RecommendRequest;
import com.lorrenix.bentley.entry.model.ApiResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Retrofit API for the dms recommendations and contact lookups.
 */
public interface DmsApiService {

    /**
     * Goes through ServiceFactory on every call, so the base URL and converters come from there.
     */
    static DmsApiService getInstance() {
        return ServiceFactory.getInstance().create(DmsApiService.class);
    }

    @POST("v1/dms/recommend/list.json")
    Observable<ApiResult<RecommendPage>> getRecommendList(@Body RecommendRequest request);

    @POST("v1/dms/customer/query.json")
    Observable<ApiResult<CustomerQueryResult>> queryCustomer(@Body CustomerQueryRequest request);

    @POST("v1/dms/clue/importContacts.json")
    Observable<ApiResult<ImportResult>> importContacts(@Body ImportContactRequest request);
}
