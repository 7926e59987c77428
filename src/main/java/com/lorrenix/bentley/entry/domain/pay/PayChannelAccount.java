/*
 * Holds the details of a chosen pay channel account, including holder name, channel icon, name and
 * account, company name, amount and account type, and implements Serializable.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 选择的支付渠道实体 。
 */

public class PayChannelAccount implements Serializable {

    @SerializedName(value="realName")
    @Expose
    public String realName;

    @SerializedName(value="channelIconUrl")
    @Expose
    public String channelIconUrl;

    @SerializedName(value="channelName")
    @Expose
    public String channelName;

    @SerializedName(value="channelAccount")
    @Expose
    public String channelAccount;

    @SerializedName(value="corpName")
    @Expose
    public String corpName;

    /**
     * amount is kept as a String here, unlike the Long amounts in the other pay entities.
     */
    @SerializedName(value="amount")
    @Expose
    public String amount;

    @SerializedName(value="accountType")
    @Expose
    public int accountType;


}
