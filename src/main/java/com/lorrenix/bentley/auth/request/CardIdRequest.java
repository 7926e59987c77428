/*
 * Request body that adds one card id to DeviceParams; used by the card-detail and delete calls.
 */
package com.lorrenix.bentley.auth.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 按银行卡id的请求
 */
public class CardIdRequest extends DeviceParams {

    @Expose
    @SerializedName("cardId")
    public Long cardId; // 银行卡id

}
