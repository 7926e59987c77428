/*
 * Holds one instance, created when the class loads, that forwards financial order requests to
 * FinanceApi, so callers go through this class instead of the Retrofit interface.
 */
package com.lorrenix.bentley.finance.api;

import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.finance.model.FinancialOrder;

import java.util.List;

import rx.Observable;

/**
 * 金融订单接口入口
 */
public class FinanceApiClient {

    /**
     * Built at class load, so getInstance never returns null.
     */
    private static final FinanceApiClient INSTANCE = new FinanceApiClient();

    public static FinanceApiClient getInstance() {
        return INSTANCE;
    }

    public Observable<ApiResult<List<FinancialOrder>>> getFinancialOrders(EntryRequest request) {
        return FinanceApi.getInstance().getFinancialOrders(request);
    }
}
