/*
 * A card from getBankCards or getManagedBankCards. PayCardAdapter shows its cardNo and uses
 * isSelected to choose the initial row.
 */
package com.lorrenix.bentley.pay.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 银行卡代扣的银行卡
 */
public class PayCard {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("cardNo")
    public String cardNo;
    @Expose
    @SerializedName("selected")
    public boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
