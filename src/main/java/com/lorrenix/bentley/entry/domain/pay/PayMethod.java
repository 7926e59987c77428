/*
 * Describes one payment option from JSON and derives display and selection flags from it. The
 * Integer flags isRecommend and needFpPayId count as true only when equal to 1, getPayType
 * supplies -1 for a missing payType, and isRadio combines the local channel check from PayChannel
 * with the collapsed field.
 */
package com.lorrenix.bentley.entry.domain.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付方式详情实体 。
 */

public class PayMethod implements Serializable {

    public static final int OFFLINE = 1;       //线下
    public static final int ONLINE = 0 ;       //线上

    @SerializedName(value="payType")
    @Expose
    public Integer payType;

    @SerializedName(value="payIconUrl")
    @Expose
    public String payIconUrl;

    @SerializedName(value="payMethodTitle")
    @Expose
    public String payMethodTitle;

    @SerializedName(value="payMethodDesc")
    @Expose
    public String payMethodDesc;

    @SerializedName(value="isRecommend")
    @Expose
    public Integer isRecommend;

    @SerializedName(value="needFpPayId")
    @Expose
    public Integer needFpPayId;

    @SerializedName(value="collapsed")
    @Expose
    public int collapsed;

    /**
     * Has no Gson annotations; getPaymentTypeStr compares it with OFFLINE.
     */
    public int paymentType;

    public boolean isNeedFpPayId() {
        return needFpPayId != null && needFpPayId == 1;
    }

    public boolean isRecommend() {
        return isRecommend != null && isRecommend == 1;
    }

    /**
     * True when PayChannel.getAblePayChannel returns non-null for getPayType(), which is -1 when
     * payType is null.
     */
    public boolean isLocalSupport() {
        return PayChannel.getAblePayChannel(getPayType()) != null;  //得具体的渠道类型
    }

    /**
     * 是否要展示複选框
     */
    public boolean isRadio() {
        return isLocalSupport() && collapsed == 0;
    }

    public int getPayType() {
        return payType == null ? -1 : payType;
    }

    /**
     * Treats the last four characters as the extension: "icons/a.png" becomes "icons/a-gray.png";
     * a URL shorter than 10 characters gives null.
     */
    public String getGreyIconUrl() {     //在扩展名前插入"-gray"得到灰色图标地址
        return payIconUrl.length() < 10 ? null :
                payIconUrl.substring(0, payIconUrl.length() - 4)
                        + "-gray"
                        + payIconUrl.substring(payIconUrl.length() - 4, payIconUrl.length());
    }

    /**
     * Only OFFLINE (1) gives the transfer label; ONLINE (0) or any other value gives the online
     * label, which embeds an HTML font tag for the grey note.
     */
    public String getPaymentTypeStr() {     //支付类型描述
        return paymentType == OFFLINE ? "转账支付" : "在线支付<font color=\"#AFAFAF\">（在线直接扣款，无需等待审核）</font>";
    }

}
