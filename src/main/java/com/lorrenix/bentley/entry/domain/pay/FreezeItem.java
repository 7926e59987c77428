/*
 * Describes one frozen amount with its buyer, date, subject and detail, and builds display strings
 * for the amount and the buyer.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 冻结明细实体。
 */

public class FreezeItem {

    @SerializedName(value="buyerMobile")
    @Expose
    public String buyerMobile;

    @SerializedName(value="buyerName")
    @Expose
    public String buyerName;

    @SerializedName(value="freezeDate")
    @Expose
    public String freezeDate;

    @SerializedName(value="freezeDetail")
    @Expose
    public String freezeDetail;

    @SerializedName(value="freezeSubject")
    @Expose
    public String freezeSubject;

    @SerializedName(value="freezeAmount")
    @Expose
    public Long freezeAmount;

    public String getFormattedAmount() {
        return "¥ " + MoneyUtils.fenToYuan(freezeAmount);
    }

    /**
     * Joins the buyer name and mobile with one space, dropping whichever is empty per
     * StringUtils.isEmpty: name "X" with mobile "555" gives "X 555", an empty name gives "555", an
     * empty mobile gives "X " with a trailing space, and both empty give "".
     */
    public String getBuyerInfo() {
        return (StringUtils.isEmpty(buyerName) ? "" : buyerName + " ")
                + (StringUtils.isEmpty(buyerMobile) ? "" : buyerMobile);
    }
}
