/*
 * Body for saveBankCard. The base AddBankCardFragment fills accountType, accountName, accountNo,
 * bankName and payId, but never bankCardId, so that field stays null there.
 */
package com.lorrenix.bentley.pay.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * 银行卡代扣: 添加或编辑银行卡
 */
public class BankCardSaveRequest extends DeviceParams {
    @Expose
    @SerializedName("payId")
    public String payId;
    @Expose
    @SerializedName("bankCardId")
    public Long bankCardId;
    @Expose
    @SerializedName("accountType")
    public Integer accountType;
    @Expose
    @SerializedName("accountName")
    public String accountName;
    @Expose
    @SerializedName("accountNo")
    public String accountNo;
    @Expose
    @SerializedName("bankName")
    public String bankName;
}
