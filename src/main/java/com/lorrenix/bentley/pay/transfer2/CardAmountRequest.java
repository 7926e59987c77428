package com.lorrenix.bentley.pay.transfer2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账务相关接口参数，带有卡ID与打款金额
 */
public class CardAmountRequest extends AccountRequest {

    /**
     * 卡ID
     */
    @Expose
    @SerializedName(value = "cardId")
    public Long cardId;

    /**
     * 打款金额
     */
    @Expose
    @SerializedName(value = "amount")
    public Long amount;
}
