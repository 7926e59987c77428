/*
 * Eager singleton that forwards the mobile-number customer check to ClientService and hands the
 * Observable back unchanged, adding no threading or mapping of its own.
 */
package com.lorrenix.bentley.dms.biz;

import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.ClientCheckResponse;
import com.lorrenix.bentley.dms.request.MobileCheckRequest;
import com.lorrenix.bentley.entry.model.ApiResult;

import rx.Observable;

/**
 * 客户相关的请求
 */
public class CustomerBiz {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final CustomerBiz INSTANCE = new CustomerBiz();

    public static CustomerBiz getInstance() {
        return INSTANCE;
    }

    /**
     * 手机号是否已是客户
     */
    public Observable<ApiResult<ClientCheckResponse>> checkNewByMobile(MobileCheckRequest request) {
        return ClientService.getInstance().checkNewByMobile(request);
    }
}
