/*
 * Maps the JSON of a bid list reply: the seek's bid situation, the quotes made on it, and flat
 * price, count and order fields beside them. Each quote is a QuoteDesc, whose isAccepted turns its
 * numeric status into a boolean.
 */
package com.lorrenix.bentley.seek.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.seek.model.SeekQuoteInfo;

import java.util.ArrayList;

public class BidListResponse {
    /**
     * seek信息
     */
    @Expose
    @SerializedName("bidSituation")
    public SeekQuoteInfo bidSituation;
    /**
     * 报价列表
     */
    @Expose
    @SerializedName("quoteDescList")
    public ArrayList<QuoteDesc> quoteDescList;

    @Expose
    @SerializedName("type")
    public int type;
    /**
     * The String fields start as empty text, so a reply that omits the key leaves "" rather than
     * null, because Gson builds this top-level class through its no-arg constructor.
     */
    @Expose
    @SerializedName("guidePrice")
    public String guidePrice = "";
    @Expose
    @SerializedName("priceAdjustVal")
    public String priceAdjustVal = "";
    @Expose
    @SerializedName("priceAdjustWay")
    public int priceAdjustWay;
    @Expose
    @SerializedName("wishPrice")
    public String wishPrice = "";
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("orderNo")
    public String orderNo = "";

    /**
     * Non-static inner class, so each instance is tied to an enclosing BidListResponse;
     * CarSeekResponse reuses it for its quote record.
     */
    public class QuoteDesc {
        @Expose
        @SerializedName("userId")
        public long userId;
        @Expose
        @SerializedName("imgUrl")
        public String imgUrl;
        @Expose
        @SerializedName("name")
        public String name;
        /**
         * 报价状态 1 选中
         */
        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("quoteData")
        public String quoteData;
        /**
         * 序号
         */
        @Expose
        @SerializedName("quoteSeq")
        public String quoteSeq;

        @Expose
        @SerializedName("dealPriceDesc")
        public String dealPriceDesc;

        /**
         * True only for status 1, the selected state. Any other value, including the 0 left by a
         * missing key, reads as not accepted.
         */
        public boolean isAccepted() {
            return status == 1;
        }
    }
}
