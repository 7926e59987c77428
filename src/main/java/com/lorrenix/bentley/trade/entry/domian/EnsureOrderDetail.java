/*
 * Holds an order detail that Gson fills from JSON: each field maps one JSON key through
 * @SerializedName and carries @Expose, and nested types cover seller, car, seek-car details and
 * timeline entries. The instance methods only read these fields, so they give useful answers only
 * after deserialization has run. They turn integer codes into boolean flags and build Chinese
 * display labels. Most flag helpers null-check wrapper-typed codes and treat null as false, while
 * primitive codes read 0 when their key is missing. TakeAttr is the one nested type built in code,
 * by getTakeAttr, and it can be written to an Android Parcel.
 */
package com.lorrenix.bentley.trade.entry.domian;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 确认订单详情实体
 */
public class EnsureOrderDetail implements Serializable {

    /**
     * True only when mType is 1. Because mType is a primitive, a response without the type key
     * leaves it at 0, so this returns false.
     */
    public boolean isBuyerView() {
        return mType == 1;
    }

    /**
     * 提车属性实体
     */
    public static class TakeAttr implements Parcelable {

        /**
         * A label and its display text, used as one row by getTakeAttr; neither field is mapped to
         * JSON.
         */
        public String title;
        public String value;

        public TakeAttr(String title, String value) {
            this.title = title;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes title then value; the Parcel constructor below reads them back in the same
            // order, and changing only one side would swap the two strings.
            out.writeString(title);
            out.writeString(value);
        }

        /**
         * Android reads this static CREATOR field to rebuild single instances and arrays from a
         * Parcel; single instances go through the protected Parcel constructor.
         */
        public static final Creator<TakeAttr> CREATOR = new Creator<TakeAttr>() {
            @Override
            public TakeAttr createFromParcel(Parcel in) {
                return new TakeAttr(in);
            }

            @Override
            public TakeAttr[] newArray(int size) {
                return new TakeAttr[size];
            }
        };

        protected TakeAttr(Parcel in) {
            title = in.readString();
            value = in.readString();
        }
    }

    /**
     * 退款是否已经完成
     */
    public boolean isRefundFinish() {
        // Only the code 2 counts as finished, so 1 or any other value gives false, as does a
        // missing key.
        return mIsRefund != null && mIsRefund == 2;
    }

    /**
     * 卖家信息
     */
    public static class SellerInfo implements Serializable {
        @SerializedName("sellerTags")
        @Expose
        public List<String> mSellerTags;
        @SerializedName("saleName")
        @Expose
        public String mSaleName;
        @SerializedName("saleTags")
        @Expose
        public List<String> mSaleTags;
        @SerializedName("saleIcon")
        @Expose
        public String mSaleIcon;
        @SerializedName("saleId")
        @Expose
        public long mSaleId;
        @SerializedName("partnerName")
        @Expose
        public String mPartnerName;
        @SerializedName("salePhone")
        @Expose
        public String mSalePhone;
        @SerializedName("salePartnerId")
        @Expose
        public long mSalePartnerId;
    }

    /**
     * 车辆详情
     */
    public static class CarInfo implements Serializable {
        @SerializedName("carUnique")
        @Expose
        public String mCarUnique;
        @SerializedName("properties")
        @Expose
        public List<String> mProperties;

        @SerializedName("promotionPrice")
        @Expose
        public String promotionPrice;

        /**
         * Joins every list item with " | " in list order. Null or empty lists give an empty
         * string, not null, unlike getPropertiesStr on the outer class.
         */
        public String getProperties() {
            if (mProperties == null || mProperties.size() == 0) {
                return "";
            }

            StringBuilder tagStrBuilder = new StringBuilder();
            for (String item : mProperties) {
                tagStrBuilder.append(item).append(" | ");
            }

            // Each item adds a three-character separator, so cutting three characters removes only
            // the trailing one. For ["A","B"] the builder holds "A | B | " (8 characters) and the
            // result is "A | B".
            if (tagStrBuilder.length() > 3) {
                return tagStrBuilder.substring(0, tagStrBuilder.length() - 3);
            }

            // Reached when the list holds a single empty string, whose builder text is exactly " |
            // ".
            return "";
        }

        @SerializedName("configure")
        @Expose
        public String mConfigure;

        /**
         * Adds the "配置：" prefix only to non-blank text; null or blank values are returned
         * unchanged.
         */
        public String getConfigure() {
            if (StringUtils.isNotBlank(mConfigure)) {
                return "配置：" + mConfigure;
            }

            return mConfigure;
        }

        @SerializedName("spec")
        @Expose
        public int mSpec;

        @SerializedName(value = "innerId")
        @Expose
        public long mInnerId;
        @SerializedName(value = "outerColorName")
        @Expose
        public String mOuterColorName;
        @SerializedName(value = "innerColorName")
        @Expose
        public String mInnerColorName;
        @SerializedName(value = "modelName")
        @Expose
        public String mModelName;
        @SerializedName(value = "modelId")
        @Expose
        public long mModelId;
        @SerializedName("outId")
        @Expose
        public long mOutId;

        @SerializedName("propertiesMap")
        @Expose
        public Map<String, String> propertiesMap;

        @SerializedName("seriesId")
        @Expose
        public Long seriesId;

        /**
         * True for mSpec 0 or 1. As a primitive, a missing spec key also reads as 0 and so counts
         * as true here.
         */
        public boolean isCHA() {
            return mSpec == 0 || mSpec == 1;
        }
    }

    public static class PropertyItem implements Serializable {
        @SerializedName("properName")
        @Expose
        public String properName;
        @SerializedName("valueName")
        @Expose
        public String valueName;
        @SerializedName("showType")
        @Expose
        public int showType;
    }

    /**
     * 定车详情
     */
    public static class SeekCarDetails implements Serializable {

        @SerializedName("seekId")
        @Expose
        public long seekId;
        @SerializedName("deposit")
        @Expose
        public long deposit;
        @SerializedName("refundMoney")
        @Expose
        public long refundMoney;
        @SerializedName("guidePrice")
        @Expose
        public String guidePrice;
        @SerializedName("earnest")
        @Expose
        public long earnest;
        @SerializedName("colorStr")
        @Expose
        public String colorStr;
        @SerializedName("modelName")
        @Expose
        public String modelName;
        /**
         * The initializer runs because Gson can use the implicit no-arg constructor, so this stays
         * "" when the key is absent from the JSON; depositStr below works the same way.
         */
        @SerializedName("earnestStr")
        @Expose
        public String earnestStr = "";
        @SerializedName("depositStr")
        @Expose
        public String depositStr = "";
        // 定车属性列表
        @SerializedName("seekProperties")
        @Expose
        public List<PropertyItem> seekProperties;
        // 不匹配的属性列表
        @SerializedName("mismatchProperties")
        @Expose
        public List<PropertyItem> mismatchProperties;
    }

    @SerializedName("timeline")
    @Expose
    public List<OrderTimelineItem> mTimeLine;
    /**
     * Gson fills this from either "orderId" or the alternate "orderNo" key, so both response
     * shapes land in the same field.
     */
    @SerializedName(value = "orderId", alternate = {"orderNo"})
    @Expose
    public String mOrderId;
    @SerializedName("type")
    @Expose
    public int mType;
    @SerializedName("orderStatus")
    @Expose
    public Integer mOrderStatus;
    @SerializedName("orderStatusStr")
    @Expose
    public String mOrderStatusStr;
    @SerializedName("earnest")
    @Expose
    public long mEarnest;
    @SerializedName("earnestStatus")
    @Expose
    public String mEarnestStatus;
    // 订金中文及金额
    @SerializedName("earnestStr")
    @Expose
    public String mEarnestStr;
    @SerializedName("guarantee")
    @Expose
    public long mGuarantee;
    @SerializedName("guaranteeStatus")
    @Expose
    public String mGuaranteeStatus;
    // 保证金中文及金额
    @SerializedName("guaranteeStr")
    @Expose
    public String mGuaranteeStr;
    @SerializedName("serviceCharge")
    @Expose
    public Long serviceCharge;
    @SerializedName("serviceChargeStr")
    @Expose
    public String serviceChargeStr;
    @SerializedName("serviceChargeSubtract")
    @Expose
    public Long serviceChargeSubtract;
    @SerializedName("serviceChargeSubtractStr")
    @Expose
    public String serviceChargeSubtractStr;
    @SerializedName("dealPriceStr")
    @Expose
    public String mDealPriceStr;
    @SerializedName("sellPrice")
    @Expose
    public String mSellPrice;
    @SerializedName("buyNum")
    @Expose
    public int mBuyNum;
    @SerializedName("productionDate")
    @Expose
    public String mProductionDate;
    @SerializedName("cityCard")
    @Expose
    public String mCityCard;
    @SerializedName("takeCarCity")
    @Expose
    public String mTakeCity;
    @SerializedName("sendCity")
    @Expose
    public String mSendCity;
    @SerializedName("sendCarTime")
    @Expose
    public String mSendCarTime;
    @SerializedName("memo")
    @Expose
    public String mMemo;
    @SerializedName("ticketType")
    @Expose
    public Integer mTicketType;
    @SerializedName("ticketSendTime")
    @Expose
    public String mTicketSendTime;
    @SerializedName("invoiceTypeStr")
    @Expose
    public String invoiceTypeStr;
    @SerializedName("isShowInvoice")
    @Expose
    public Integer isShowInvoice;
    @SerializedName("uploadedInvoiceProgress")
    @Expose
    public String uploadedInvoiceProgressStr;
    @SerializedName("logisticsDelivery")
    @Expose
    public String mLogisticsDelivery;
    @SerializedName("logisticsFee")
    @Expose
    public Long mLogisticsFee;
    @SerializedName("logisticsNo")
    @Expose
    public String mLogisticsNo;
    @SerializedName("purchaseWayType")
    @Expose
    public Integer purchaseWayType;
    @SerializedName("purchaseWayStr")
    @Expose
    public String purchaseWayStr;
    @SerializedName("secureTransLoanInfoVO")
    @Expose
    public LoanOrderInfo secureTransLoanInfoVO;
    @SerializedName("isUploadedInvoice")
    @Expose
    public Integer isUploadedInvoice;
    @SerializedName("carInfo")
    @Expose
    public CarInfo mCarInfo;
    @SerializedName("certificates")
    @Expose
    public List<String> mCertificates;
    @SerializedName("seekCarExtDetails")
    @Expose
    public SeekCarDetails seekCarExtDetails;

    @SerializedName("sellerInfo")
    @Expose
    public SellerInfo mSellerInfo;
    /**
     * Wrapper types such as mIsRefund keep null when the key is missing. Primitive ones such as
     * isUserApply fall back to 0, which each 1-based check reads as false.
     */
    @SerializedName("isRefund") @Expose public Integer mIsRefund;
    @SerializedName("isUserApply") @Expose public int isUserApply;
    @SerializedName("carIsRefund") @Expose public Integer carIsRefund;
    @SerializedName("bizType") @Expose public int mBizType;
    @SerializedName("isPersonal") @Expose public Integer mIsPersonal;

    @SerializedName("isProcedure") @Expose public Integer isProcedure;
    @SerializedName("procedureUrl") @Expose public String procedureUrl;
    @SerializedName("isCrowdFund") @Expose public int isCrowdFund;
    @SerializedName("initiatorType") @Expose public int initiatorType;

    /**
     * The primitive code that isGroupBuyOver compares with 1.
     */
    @SerializedName("isGroupBuyOver") @Expose public int mIsGroupBuyOver;
    @SerializedName("countDownTime") @Expose public String countDownTime;

    /**
     * 是否是发起人
     */
    public boolean isBuyerInitiate() {
        return initiatorType == 1;
    }

    /**
     * The primitive code that isShowReCreate compares with 1.
     */
    @SerializedName("isReissue") @Expose public int mIsReissue;
    @SerializedName("returnFixMemo") @Expose public String mReturnFixMemo;

    @SerializedName("payStatus") @Expose public Integer payStatus;
    @SerializedName("fpPayId") @Expose public String mFpPayId;

    @SerializedName("orderPropertiesMap") @Expose public Map<String, String> mOrderPropertiesMap;

    @SerializedName("flowVersion") @Expose public Integer mFlowVersion;

    @SerializedName("warehouseLinkman") @Expose public String warehouseLinkman; // 库管联系人
    @SerializedName("warehouseLinkMobile") @Expose public String warehouseLinkMobile; // 库管联系电话

    @SerializedName("arriveWarehouseId") @Expose public Long arriveWarehouseId;
    @SerializedName("arriveWarehouseName") @Expose public String arriveWarehouseName;
    @SerializedName("arriveWarehouseAddress") @Expose public String arriveWarehouseAddress;
    @SerializedName("startWarehouseName") @Expose public String startWarehouseName;
    @SerializedName("takeCarUrl") @Expose public String takeCarUrl;

    @SerializedName("isApplySign") @Expose public Integer isApplySign;
    @SerializedName("isSigner") @Expose public Integer isSigner;
    @SerializedName("signerMobile") @Expose public String signerMobile;

    /**
     * 是否已经上传发票
     */
    public boolean isUploadedInvoice() {
        // Any non-null, non-zero code counts, so 2 gives true here. isSentVoucher below needs
        // exactly 1.
        return isUploadedInvoice != null && isUploadedInvoice != 0;
    }

    @SerializedName("isSentVoucher") @Expose public Integer isSentVoucher;
    @SerializedName("signerCheckCarUrl") @Expose public String signerCheckCarUrl;

    public boolean isSentVoucher() {
        return isSentVoucher != null && isSentVoucher == 1;
    }

    @SerializedName("carUniqueList") @Expose public List<String> carUniqueList;

    public boolean hasCarUnique() {
        // False for both a null list and an empty one.
        return carUniqueList != null && carUniqueList.size() > 0;
    }

    @SerializedName("isShowSentVoucher") @Expose public Integer isShowSentVoucher;

    public boolean isShowSentVoucher() {
        return isShowSentVoucher != null && isShowSentVoucher != 0;
    }
    /**
     * 是否显示发票
     */
    public boolean isShowUploadedInvoice() {
        return isShowInvoice != null && isShowInvoice != 0;
    }

    public boolean isPaySuccess() {
        // Only code 2 counts as paid; code 10 is handled separately by isTransferInReview.
        return payStatus != null && payStatus == 2;
    }

    public boolean isTransferInReview() {
        // Needs code 10 and also a non-blank mFpPayId; code 10 with a blank id gives false.
        return payStatus != null && payStatus == 10 && StringUtils.isNotBlank(mFpPayId);
    }

    // 贷款购车
    public boolean isLoanPurchase() {
        return purchaseWayType != null && purchaseWayType == 1;
    }

    public boolean isApplySign() {
        return isApplySign != null && isApplySign == 1;
    }

    public boolean isSigner() {
        return isSigner != null && isSigner == 1;
    }

    @SerializedName("isSaleSelf") @Expose public Integer isSaleSelf;

    public boolean isSaleSelf() {
        return isSaleSelf != null && isSaleSelf == 1;
    }

    /**
     * 是否是退车单
     *
     * @return true 是退车单, false 不是退车单
     */
    public boolean isCarRefund() {
        return carIsRefund != null && carIsRefund == 1;
    }

    public boolean isProcedure() {
        return isProcedure != null && isProcedure == 1;
    }

    /**
     * @return 订单详情是否显示结算按钮
     */
    public boolean showSettle() {
        // Status 23 always qualifies. Status 21 qualifies only while isApplySign is false, so 21
        // with isApplySign set to 1 gives false.
        return (mOrderStatus == 21 && !isApplySign()) || mOrderStatus == 23;
    }

    /**
     * @return 订单详情是否显示配车按钮
     */
    public boolean showAllocateCar() {
        // Starts true for status 21, 22 or 24. For example, status 21 with ticket type 1 and
        // payStatus 2 ends false, while the same order with ticket type 2 stays true.
        boolean result = (mOrderStatus == 21 || mOrderStatus == 24 || mOrderStatus == 22);
        if (result) {
            // The VAT check comes first, so payment state can hide the button only on non-VAT
            // orders.
            if (!isVAT()) {
                if (isPaySuccess() || isTransferInReview()) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 按钮是否显示
     */
    public boolean showBtn() {
        // With no loan info the buttons show. Otherwise the answer is whatever
        // secureTransLoanInfoVO.isLoanAllowed returns.
        if (secureTransLoanInfoVO == null) {
            return true;
        } else {
            if (secureTransLoanInfoVO.isLoanAllowed()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return 是否显示批量详情
     */
    public boolean isShowMassDetail() {
        // Only positive codes count, so null, 0 and negative values all give false.
        return isShowMassDetail != null && isShowMassDetail > 0;
    }

    @SerializedName("isShowMassDetail") @Expose public Integer isShowMassDetail;

    /**
     * 获取车辆参数
     */
    public String getPropertiesStr() {
        // Returns null rather than an empty string when there is no car info or the list is null
        // or empty. Callers must handle both null and "".
        if (mCarInfo == null || mCarInfo.mProperties == null || mCarInfo.mProperties.size() == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < mCarInfo.mProperties.size(); i++) {
            String item = mCarInfo.mProperties.get(i);
            // Items that StringUtils.isNotBlank rejects are skipped. Because the separator is
            // added only before a later kept item, ["A","B"] gives "A|B" with no trailing bar.
            if (StringUtils.isNotBlank(item)) {
                if (result.length() > 0) {
                    result.append("|");
                }
                result.append(item);
            }
        }

        return result.toString();
    }

    /**
     * 获取提车属性
     */
    public ArrayList<TakeAttr> getTakeAttr() {
        // Builds the pickup rows in a fixed order. Production date and plate city appear only when
        // non-blank, and the next five rows are always added. That gives 5 to 8 rows, for example
        // 8 when both optional values are set and the buyer initiated the order.
        final ArrayList<TakeAttr> result = new ArrayList<>();
        if (StringUtils.isNotBlank(mProductionDate)) {
            result.add(new TakeAttr("生产日期", mProductionDate));
        }
        if (StringUtils.isNotBlank(mCityCard)) {
            result.add(new TakeAttr("上牌城市", mCityCard));
        }
        result.add(new TakeAttr("提车时间", mSendCarTime));
        result.add(new TakeAttr("票种", getTickType()));
        result.add(new TakeAttr("寄票时间", mTicketSendTime));
        result.add(new TakeAttr("车辆单价", mSellPrice + " 万元"));
        result.add(new TakeAttr("购买数量", mBuyNum + " 辆"));
        // The earnest row is added only when initiatorType is 1.
        if (isBuyerInitiate()) {
            result.add(new TakeAttr("订金", mEarnestStr + " 元"));
        }

        return result;
    }

    /**
     * 获取订金字样
     */
    public String getEarnestStatusStr() {
        // The label depends on who initiated the order. A non-null status is added in parentheses,
        // for example initiatorType 1 with status "X" gives "订金金额(X)".
        String des = isBuyerInitiate() ? "订金金额" : "需缴订金";
        if (mEarnestStatus != null) {
            return des + "(" + mEarnestStatus + ")";
        }

        return des;
    }

    /**
     * 获取保证金字样
     */
    public String getGuaranteeStatusStr() {
        if (mGuaranteeStatus == null) {
            return "卖家保证金";
        }

        // For status "X" this returns "卖家保证金(X)".
        return "卖家保证金" + "(" + mGuaranteeStatus + ")";
    }

    /**
     * 获取单价与数量显示
     */
    public String getUnitAndNumStr() {
        StringBuilder result = new StringBuilder();
        // When the price is blank only the quantity part remains, so mBuyNum 2 gives "  数量：2辆"
        // with its two leading spaces. With price "12.5" the result is "单价：12.5 万元  数量：2辆".
        if (StringUtils.isNotBlank(mSellPrice)) {
            result.append("单价：").append(mSellPrice).append(" 万元");
        }
        result.append("  数量：").append(mBuyNum).append("辆");
        return result.toString();
    }

    /**
     * 获取售卖单价
     */
    public String getSellPrice() {
        // Returns plain numeric text. Thousands commas are removed, and "0" covers blank,
        // non-numeric and non-positive input.
        String sellPrice = "0";
        if (StringUtils.isNotBlank(mSellPrice)) {
            sellPrice = mSellPrice.replaceAll(",", "");
            // The value is kept only when StringUtils.isDouble accepts it and Double.valueOf gives
            // more than zero. Anything else, such as "-3", falls back to "0".
            if (StringUtils.isDouble(sellPrice) && Double.valueOf(sellPrice) > 0) {
            } else {
                sellPrice = "0";
            }
        }

        return sellPrice;
    }

    /**
     * 是否为增值税票
     */
    public boolean isVAT() {
        // Only code 2 counts here.
        return mTicketType != null && mTicketType == 2;
    }

    /**
     * 获取票据类型
     */
    public String getTickType() {
        // null or 1 gives the ordinary-invoice text. Any other non-null code, not only 2, gives
        // the VAT text, so a code of 3 shows "增值税发票" while isVAT returns false.
        if (mTicketType != null && mTicketType != 1) {
            return "增值税发票";
        }

        return "普通发票";
    }

    /**
     * 拼车是否已结束
     */
    public boolean isGroupBuyOver() {
        return mIsGroupBuyOver == 1;
    }
    /**
     * 是否显示重新创建按钮
     */
    public boolean isShowReCreate() {
        return mIsReissue == 1;
    }

    public static class OrderTimelineItem implements Serializable {
        public static final int TYPE_SERVER = 1;

        @SerializedName("detailUrlCode") @Expose public Integer mDetailUrlCode;
        @SerializedName("time") @Expose public String mTime;
        @SerializedName("content") @Expose public String mContent;
        @SerializedName("detail") @Expose public String mDetail;
        @SerializedName("detailUrl") @Expose public String mDetailUrl;
    }

    public String getLogisticsDeliveryStr() {
        // A null or zero fee returns the delivery text alone. Otherwise the fee, formatted by
        // MoneyUtils.fenToYuanPlain, is appended with a space and the "元" suffix.
        if (mLogisticsFee == null || 0 == mLogisticsFee) {
            return mLogisticsDelivery;
        }

        return mLogisticsDelivery + " " + MoneyUtils.fenToYuanPlain(mLogisticsFee) + "元";
    }

    /**
     * 是否是拼车订单
     */
    public boolean isCrowdFund() {
        // Compares the primitive field of the same name with 1; a missing key reads as 0, giving
        // false.
        return isCrowdFund == 1;
    }

    /**
     * 是否是用户自己取消
     */
    public boolean isCancelCustomerSelf() {
        return isUserApply == 1;
    }
}
