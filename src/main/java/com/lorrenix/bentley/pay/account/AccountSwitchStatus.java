/*
 * Holds the switch flags and account version that Gson reads from JSON. Each int flag is read
 * through a getter that treats only the value 1 as on, so 0, 2 or a missing key (which leaves the
 * int at 0) all read as off.
 */
package com.lorrenix.bentley.pay.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountSwitchStatus {
    /**
     * 个人账户是否开启（是否开通）
     */
    @Expose
    @SerializedName(value = "personalAccount")
    public int personalAccount;

    /**
     * 是否开启对公账户
     */
    @Expose
    @SerializedName(value = "corpAccount")
    public int corpAccount;

    /**
     * 数据中台开关
     */
    @Expose
    @SerializedName(value = "dpSwitch")
    public int dpSwitch;

    /**
     * 关闭代付时，弹框内容
     */
    @Expose
    @SerializedName(value = "reason")
    public String reason;

    /**
     * 当前账户版本
     */
    @Expose
    @SerializedName(value = "version")
    public int version;

    public boolean isPersonalAccount() {
        return personalAccount == 1;
    }

    public boolean isCorpAccount() {
        return corpAccount == 1;
    }

    public boolean isDpSwitchOn() {
        return dpSwitch == 1;
    }

    /**
     * Any version above 1 counts as new: 2 or 3 gives true, while 1, 0 or a missing key gives
     * false.
     */
    public boolean isNewVersion() {
        return version > 1;
    }
}
