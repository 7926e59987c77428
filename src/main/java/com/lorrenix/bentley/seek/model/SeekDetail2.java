/*
 * Holds one seek detail as parsed from JSON by Gson: the request text, contact name and phone, a
 * review flag, the quote and viewer lists, and two order blocks, one keyed secureTrans and one
 * keyed loan. Each block comes with its own description string and int button type. The Java field
 * names (mDG, mAP) differ from the JSON keys, so the SerializedName values, not the field names,
 * decide what is read.
 */
package com.lorrenix.bentley.seek.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeekDetail2 implements Serializable {

    //求购基本信息
    @SerializedName("currentSeekCarDesc")
    @Expose
    public String currentSeekCarDesc;

    //联系人
    @SerializedName("person")
    @Expose
    public String person;

    //用户手机号
    @SerializedName("phone")
    @Expose
    public String phone;

    //是否显示紧急发布
    @SerializedName("review")
    @Expose
    public int review;

    //报价列表
    @SerializedName("quoteInfoList")
    @Expose
    public List<SeekQuote> quoteInfoList;


    //查看求购的人
    @SerializedName("viewerList")
    @Expose
    public List<SeekViewer> viewerList;

    //DG/担保交易信息及按钮文案
    @SerializedName("secureTransOrderInfo")
    @Expose
    public SecureTransOrderInfo mDGOrderInfo;
    /**
     * Read from secureTransOrderDesc as a field of its own, apart from the nested order block, so
     * it can be set while mDGOrderInfo is null.
     */
    @SerializedName("secureTransOrderDesc")
    @Expose
    public String mDGOrderDesc;
    /**
     * The button type arrives as a bare int, and a missing key leaves it 0.
     */
    @SerializedName("secureBtnType")
    @Expose
    public int mDGBtnType;

    //AP/贷款信息及按钮文案
    @SerializedName("loanOrderInfo")
    @Expose
    public LoanOrderInfo mAPOrderInfo;
    @SerializedName("loanOrderDesc")
    @Expose
    public String mAPOrderDesc;
    @SerializedName("loanBtnType")
    @Expose
    public int mAPBtnType;

    /**
     * True only when review equals 1; 0, any other value, or a missing key (which leaves the int
     * at 0) give false.
     */
    public boolean showEmergency() {
        return review == 1;
    }

    public class SecureTransOrderInfo implements Serializable {
        @SerializedName("secureTransOrderCreateTime")
        @Expose
        public String mDGOrderCreateTime;
        @SerializedName("secureTransOrderNo")
        @Expose
        public String mDGOrderNo;
        @SerializedName("secureTransOrderSupplierName")
        @Expose
        public String mDGOrderSupplierName;
        @SerializedName("secureTransOrderAmount")
        @Expose
        public String mDGOrderAmount;
        @SerializedName("secureTransOrderStatusDesc")
        @Expose
        public String mDGOrderStatusDesc;
        @SerializedName("secureTransOrderStatus")
        @Expose
        public int mDGOrderStatus;
        @SerializedName("secureTransOrderBtnDescList")
        @Expose
        public ArrayList<String> secureTransOrderBtnDescList;
    }

    /**
     * Mirrors SecureTransOrderInfo for the loan order and adds a detail link and a numeric order
     * id; the supplier name is read from the key loanOrderStatusSupplierName.
     */
    public class LoanOrderInfo implements Serializable{
        @SerializedName("loanOrderCreateTime")
        @Expose
        public String mAPOrderCreateTime;
        @SerializedName("loanOrderNo")
        @Expose
        public String mAPOrderNo;
        @SerializedName("loanOrderStatusSupplierName")
        @Expose
        public String mAPOrderStatusSupplierName;
        @SerializedName("loanOrderAmount")
        @Expose
        public String mAPOrderAmount;
        @SerializedName("loanOrderStatusDesc")
        @Expose
        public String mAPOrderStatusDesc;
        @SerializedName("loanOrderStatus")
        @Expose
        public int mAPOrderStatus;
        @SerializedName("loanOrderBtnDescList")
        @Expose
        public ArrayList<String> loanOrderBtnDescList;
        @SerializedName("detailUrl")
        @Expose
        public String detailUrl;
        @SerializedName("loanOrderId")
        @Expose
        public long loanOrderId;
    }
}
