/*
 * Retrofit declarations for the bank-card endpoints: branch search, card detail, add, list,
 * delete, edit and bank list. Each posts its argument as the request body. Only searchBranchBanks
 * returns a Call, which the caller must execute or enqueue. The rest return RxJava Observables
 * that send nothing until someone subscribes.
 */
package com.lorrenix.bentley.auth.api;

import com.lorrenix.bentley.auth.request.BranchBankRequest;
import com.lorrenix.bentley.auth.request.CardIdRequest;
import com.lorrenix.bentley.auth.request.CardSaveRequest;
import com.lorrenix.bentley.auth.response.BankCardDetail;
import com.lorrenix.bentley.auth.response.BankListResponse;
import com.lorrenix.bentley.auth.response.BindCardListResponse;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DeviceParams;

import retrofit2.http.POST;

import rx.Observable;

import java.util.List;
import retrofit2.Call;
import retrofit2.http.Body;

public interface AuthApi {

    // 查询支行列表
    @POST("v1/bank/branchBank.json")
    Call<ApiResult<List<BankInfo>>> searchBranchBanks(@Body BranchBankRequest request);

    // 获取银行卡详情
    @POST("v1/bank/cardDetail.json")
    Observable<ApiResult<BankCardDetail>> getCardDetail(@Body CardIdRequest request);

    // 添加银行卡
    @POST("v1/bank/addCard.json")
    Observable<ApiResult<Object>> bindCard(@Body CardSaveRequest request);

    // 查询银行卡列表
    @POST("v1/bank/queryCards.json")
    Observable<ApiResult<BindCardListResponse>> getBindCardList(@Body DeviceParams params);

    // 删除银行卡
    @POST("v1/bank/deleteCard.json")
    Observable<ApiResult<Object>> unbindCard(@Body CardIdRequest request);

    // 编辑银行卡
    @POST("v1/bank/editCard.json")
    Observable<ApiResult<Object>> updateCard(@Body CardSaveRequest request);

    // 查询银行列表
    @POST("v2/bank/payBankList.json")
    Observable<ApiResult<BankListResponse>> getBankList(@Body DeviceParams params);
}
