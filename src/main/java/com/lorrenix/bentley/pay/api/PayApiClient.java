package com.lorrenix.bentley.pay.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.pay.transfer.CertificateInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 银行卡代扣支付（签约授权）的接口
 */
public interface PayApiClient {

    static PayApiClient getInstance() {
        return ServiceFactory.getInstance().create(PayApiClient.class);
    }

    @POST("v1/bankPay/certificateTypes.json")
    Observable<ApiResult<List<CertificateInfo>>> getCertificateTypes(@Body EntryRequest request);
}
