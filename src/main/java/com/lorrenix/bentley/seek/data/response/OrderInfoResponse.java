/*
 * Maps an order info reply: buyer authorisation info, the quote list, the seek detail, an apply
 * link and an outer business type. The class and its nested BuyerAuzInfo both implement
 * Serializable. showDownload and hasSigner turn numeric flags into booleans and return false when
 * the data is missing.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuote;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfoResponse implements Serializable {
    @Expose
    @SerializedName("buyerInfo")
    public BuyerAuzInfo buyerAUZInfo;

    /**
     * True only when buyer info exists and isNeededDownload is 1; a null buyerAUZInfo yields false
     * instead of throwing.
     */
    public boolean showDownload() {
        return buyerAUZInfo != null && buyerAUZInfo.isNeededDownload == 1;
    }

    @Expose
    @SerializedName("quoteInfoList")
    public ArrayList<SeekQuote> quoteInfoList;

    @Expose
    @SerializedName("seekInfo")
    public SeekDetail seekInfo;

    @Expose
    @SerializedName("applyUrl")
    public String applyUrl;

    @Expose
    @SerializedName("outBizType")
    public int outBizType;

    public static class BuyerAuzInfo implements Serializable {
        /**
         * String 买家授权书链接
         */
        @Expose
        @SerializedName("agreementUrl")
        public String agreementUrl = "";

        /**
         * Checks for null first because hasSigner is a boxed Integer that stays null when the key
         * is absent, and unboxing null would throw a NullPointerException.
         */
        public boolean hasSigner() {
            return hasSigner != null && hasSigner == 1;
        }

        /**
         * 0 不存在，1存在
         */
        @Expose
        @SerializedName("hasSigner")
        public Integer hasSigner;

        /**
         * 是否显示下载买家授权书 0 否，1 是
         */
        @Expose
        @SerializedName("isNeededDownload")
        public int isNeededDownload;
    }


}
