/*
 * Describes one car trade order read from JSON by Gson, with most flags carried as nullable
 * integer codes. Most is*() methods turn one such flag into a boolean, treating null and any value
 * but the expected code as false. showSettle, showAllocateCar and showBtn combine those checks
 * with orderStatus and the loan info to decide which actions appear. getBizTypeStr and isGroup
 * both read bizType and agree that 3 and 7 belong together. getPropertyString joins the nested
 * CarInfo properties into one display string.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class CarOrder implements Serializable {

    @Expose
    @SerializedName("orderNo")
    public String orderNo;

    @Expose
    @SerializedName("arriveWarehouseId")
    public long arriveWarehouseId;

    @Expose
    @SerializedName("orderStatus")
    public Integer orderStatus;

    @Expose
    @SerializedName("orderStatusStr")
    public String orderStatusStr;

    /**
     * A primitive int, so an absent key leaves 0, which getBizTypeStr maps to its default label.
     */
    @Expose
    @SerializedName("bizType")
    public int bizType;

    @Expose
    @SerializedName("dealPrice")
    public Long dealPrice;

    @Expose
    @SerializedName("dealPriceStr")
    public String dealPriceStr;

    @Expose
    @SerializedName("saleName")
    public String saleName;

    /**
     * The JSON key is salePhone while the field is saleMobile; the annotation value, not the field
     * name, decides which key is read.
     */
    @Expose
    @SerializedName("salePhone")
    public String saleMobile;

    @Expose
    @SerializedName("logisticsNo")
    public String logisticsNo;

    @Expose
    @SerializedName("carIsRefund")
    public Integer carIsRefund;

    @Expose
    @SerializedName("carInfo")
    public CarOrder.CarInfo carInfo;

    @Expose
    @SerializedName("isRefund")
    public Integer isRefund;

    @Expose
    @SerializedName("isReissue")
    public int isReissue;

    @Expose
    @SerializedName("isProcedure")
    public Integer isProcedure;

    @Expose
    @SerializedName("procedureUrl")
    public String procedureUrl;

    @Expose
    @SerializedName("payStatus")
    public Integer payStatus;

    @Expose
    @SerializedName("isApplySign")
    public Integer isApplySign;

    @Expose
    @SerializedName("signerMobile")
    public String signerMobile;

    @Expose
    @SerializedName("isSigner")
    public Integer isSigner;

    @Expose
    @SerializedName("isSaleSelf")
    public Integer isSaleSelf;

    @Expose
    @SerializedName("detailUrl")
    public String detailUrl;

    @Expose
    @SerializedName("signerCheckCarUrl")
    public String signerCheckCarUrl;

    @Expose
    @SerializedName("takeCarUrl")
    public String takeCarUrl;

    @Expose
    @SerializedName("applyUrl")
    public String applyUrl;

    @Expose
    @SerializedName("outOrderUrl")
    public String outOrderUrl;

    @Expose
    @SerializedName("invoiceType")
    public Integer invoiceType;

    @Expose
    @SerializedName("flowVersion")
    public Integer flowVersion;

    @Expose
    @SerializedName("isUploadedInvoice")
    public Integer isUploadedInvoice;

    @Expose
    @SerializedName("isSentVoucher")
    public Integer isSentVoucher;

    @Expose
    @SerializedName("hasCarUnique")
    public Integer hasCarUnique;

    @Expose
    @SerializedName("purchaseWayType")
    public Integer purchaseWayType;

    @Expose
    @SerializedName("secureTransLoanInfoVO")
    public LoanOrderInfo secureTransLoanInfoVO;

    @Expose
    @SerializedName("fpPayId")
    public String fpPayId;

    @Expose
    @SerializedName("buyNum")
    public int buyNum;

    @Expose
    @SerializedName("initiatorType")
    public int initiatorType; // 1-买家发起

    @Expose
    @SerializedName("partnerName")
    public String partnerName;

    @Expose
    @SerializedName("seekBidEarnest")
    public long seekBidEarnest;

    @Expose
    @SerializedName("seekBidDeposit")
    public long seekBidDeposit;

    @Expose
    @SerializedName("guaranteeStr")
    public String guaranteeStr;

    @Expose
    @SerializedName("createTime")
    public String createTime;

    @Expose
    @SerializedName("earnestStr")
    public String earnestStr;

    @Expose
    @SerializedName("isShowInvoice")
    public Integer isShowInvoice; // 是否显示发票抬头

    @Expose
    @SerializedName("isUserApply")
    public int isUserApply;  // 是否客户自身申请取消

    @Expose
    @SerializedName("orderTypeTag")
    public String orderTypeTag;

    /**
     * Codes 3 and 7 share one label, matching isGroup, and any code not listed, including 0 when
     * the key is absent, falls through to the default label.
     */
    public String getBizTypeStr() {
        String bizTypeStr = "";
        switch (bizType) {
            case 3:
            case 7:
                bizTypeStr = "惠拼车";
                break;
            case 6:
                bizTypeStr = "秒车库";
                break;
            case 10:
                bizTypeStr = "在库实车";
                break;
            case 11:
                bizTypeStr = "优选车源";
                break;
            case 12:
                bizTypeStr = "众筹车源";
                break;
            case 4:
                bizTypeStr = "寻车";
                break;
            case 5:
                bizTypeStr = "竞价寻车";
                break;
            default:
                bizTypeStr = "担保交易";
                break;
        }

        return bizTypeStr;
    }

    public boolean isGroup() {
        return bizType == 7 || bizType == 3;
    }

    public boolean isRefundDetail() {
        // isRefund is read as a three-way code: 1 makes isRefundDetail true, 2 makes
        // isRefundFinish true, and null or any other value makes both false.
        return isRefund != null && isRefund == 1;
    }

    public boolean isRefundFinish() {
        return isRefund != null && isRefund == 2;
    }

    public boolean isShowReCreate() {
        return isReissue == 1;
    }

    public boolean isCancelCustomerSelf() {
        return isUserApply == 1;
    }

    public boolean isBuyerInitiate() {
        return initiatorType == 1;
    }

    // 车型属性, 以 " | " 分隔
    public String getPropertyString() {
        // Puts the separator only between entries, so ["A", "B", "C"] gives "A | B | C" and a
        // single entry gives just that entry; a missing carInfo, missing list or empty list gives
        // an empty string rather than null.
        String ret = "";
        if (carInfo != null && carInfo.mProperties != null && carInfo.mProperties.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < carInfo.mProperties.size(); i++) {
                builder.append(carInfo.mProperties.get(i));
                if (i != carInfo.mProperties.size() - 1) {
                    builder.append(" | ");
                }
            }
            ret = builder.toString();
        }
        return ret;
    }

    public boolean isAfterTakeCar() {
        // Comparing the Integer orderStatus with an int unboxes it, so this and the status checks
        // below expect orderStatus to be present; a null value throws NullPointerException instead
        // of returning false.
        return orderStatus == 11;
    }

    public boolean isOldFlow() {
        // Unlike the other flag checks, a missing flowVersion counts as true, so orders without
        // the field are handled as old flow.
        return flowVersion == null || flowVersion == 0;
    }

    public boolean isUploadedInvoice() {
        return isUploadedInvoice != null && isUploadedInvoice == 1;
    }

    public boolean isSentVoucher() {
        return isSentVoucher != null && isSentVoucher == 1;
    }

    public boolean isHasCarUnique() {
        return hasCarUnique != null && hasCarUnique == 1;
    }

    public boolean isVAT() {
        return invoiceType != null && invoiceType == 2;
    }

    public boolean isPaySuccess() {
        return payStatus != null && payStatus == 2;
    }

    public boolean isTransferInReview() {
        return payStatus != null && payStatus == 10;
    }

    // 是否已申请签收
    public boolean isApplySign() {
        return isApplySign != null && isApplySign == 1;
    }

    // --- 在途车签收---
    public boolean isSigner() {
        return isSigner != null && isSigner == 1;
    }

    public boolean isSaleSelf() {
        return isSaleSelf != null && isSaleSelf == 1;
    }

    public boolean isCarRefund() {
        return carIsRefund != null && carIsRefund == 1;
    }

    public boolean isLoanPurchase() {
        return purchaseWayType != null && purchaseWayType == 1;
    }

    public boolean isProcedure() {
        return isProcedure != null && isProcedure == 1;
    }

    public boolean showSettle() {
        // Status 21 shows only while isApplySign() is false, status 23 shows regardless; e.g.
        // status 21 with isApplySign 1 gives false.
        return (orderStatus == 21 && !isApplySign()) || (orderStatus == 23);
    }

    public boolean showAllocateCar() {
        // Only statuses 21, 22 and 24 can show the action; any other status returns false before
        // the invoice and payment checks run.
        boolean isOrderStatus = (orderStatus == 21 || orderStatus == 24 || orderStatus == 22);
        if (!isOrderStatus) {
            return false;
        }
        // Within those statuses, a non-VAT order with payStatus 2 or 10 is hidden, while a VAT
        // order keeps the action whatever its payStatus; e.g. status 22, invoiceType 1, payStatus
        // 10 gives false, and status 22 with invoiceType and payStatus both null gives true.
        if (!isVAT() && (isPaySuccess() || isTransferInReview())) {
            return false;
        }
        return true;
    }

    public boolean showBtn() {
        // With no loan info the action is shown; otherwise LoanOrderInfo.isLoanAllowed() decides.
        return secureTransLoanInfoVO == null || secureTransLoanInfoVO.isLoanAllowed();
    }

    public static class CarInfo implements Serializable {

        @Expose
        @SerializedName("modelName")
        public String mModelName;

        @Expose
        @SerializedName("configure")
        public String mConfigure;

        @Expose
        @SerializedName("properties")
        public List<String> mProperties;

    }
}
