/*
 * Holds an account's total frozen amount and its per-item breakdown as FreezeItem entries, both
 * filled from JSON.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;

import java.util.List;

/**
 * 卖家账户—冻结信息列表实体。
 */

public class FreezeInfo {

    @SerializedName(value="freezeBalance")
    @Expose
    public long freezeBalance;     //本人账户冻结的所有金额值

    @SerializedName(value="freezeList")
    @Expose
    public List<FreezeItem> freezeList;

    /**
     * Unlike the other formatters, the "¥" prefix here has no trailing space.
     */
    public String getFormattedFreezeBalance() {
        return "¥" + MoneyUtils.fenToYuan(freezeBalance);
    }

}
