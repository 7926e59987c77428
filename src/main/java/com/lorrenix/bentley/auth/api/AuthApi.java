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

import f.b.o;

import g.d_2;

import java.util.List;

/**
 * Bank card endpoints. Every request body extends DeviceParams and every reply is wrapped in
 * ApiResult. queryPayBankList is the only v2 path, and queryBranchBanks returns a different
 * wrapper type from the rest.
 */
public interface AuthApi {

    // 查询支行列表
    @o(a = "v1/bank/branchBank.json")
    f.b_2<ApiResult<List<BankInfo>>> queryBranchBanks(@f.b.a_2 BranchBankRequest request);

    // 获取银行卡详情
    @o(a = "v1/bank/cardDetail.json")
    d_2<ApiResult<BankCardDetail>> getCardDetail(@f.b.a_2 CardIdRequest request);

    // 添加银行卡
    @o(a = "v1/bank/addCard.json")
    d_2<ApiResult> addCard(@f.b.a_2 CardSaveRequest request);

    // 查询银行卡列表
    @o(a = "v1/bank/queryCards.json")
    d_2<ApiResult<BindCardListResponse>> queryCards(@f.b.a_2 DeviceParams params);

    // 删除银行卡
    @o(a = "v1/bank/deleteCard.json")
    d_2<ApiResult> deleteCard(@f.b.a_2 CardIdRequest request);

    // 编辑银行卡
    @o(a = "v1/bank/editCard.json")
    d_2<ApiResult> editCard(@f.b.a_2 CardSaveRequest request);

    // 查询银行列表
    @o(a = "v2/bank/payBankList.json")
    d_2<ApiResult<BankListResponse>> queryPayBankList(@f.b.a_2 DeviceParams params);
}
