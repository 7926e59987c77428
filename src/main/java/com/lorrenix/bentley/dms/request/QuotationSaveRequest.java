/*
 * Holds one quotation for saving. The money fields are plain longs and ints, so any field never
 * set goes out as 0. setPrice and setFee map a row index to a field through PriceItem.fromIndex.
 * An index belonging to the other group, or to neither, leaves every field as it was. Callers
 * therefore use setPrice for the guided, discount and naked rows and setFee for the rows after
 * them.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.dms.constant.PriceItem;
import com.lorrenix.bentley.entry.model.DmsRequest;

/**
 * 保存客户的报价（金额单位：分，apr 为年利率的 10 倍）
 */
public class QuotationSaveRequest extends DmsRequest {
    public long clientId;
    /** 1 全款，2 按揭 */
    public int buyMode;
    public long brandId;
    public long seriesId;
    public long modelId;
    public String modelName;
    public int firstPayPercent;
    public int loanYears;
    public int apr;
    public long monthPaid;
    public long guidedPrice;
    public long discountAmount;
    public long nakedPrice;
    public int purchaseTax;
    public int plateFee;
    public int usingFee;
    public int financialServiceFee;
    public int renewalFee;
    public int conversionFee;
    public int qualityAssuranceFee;
    public int otherFee;
    public int insuranceAmount;
    public String memo;
    public long expectedPayment;

    /** 指导价、优惠金额、裸车价 */
    public void setPrice(int index, Long price) {
        // price is unboxed into a long field, so it must not be null.
        switch (PriceItem.fromIndex(index)) {
            case guided: guidedPrice = price; break;
            case discount: discountAmount = price; break;
            case naked: nakedPrice = price; break;
            // Fee indexes fall through here and change nothing.
            default: break;
        }
    }

    /** 裸车价之后的各项费用 */
    public void setFee(int index, int fee) {
        switch (PriceItem.fromIndex(index)) {
            case tax: purchaseTax = fee; break;
            case plate: plateFee = fee; break;
            case using: usingFee = fee; break;
            case financial: financialServiceFee = fee; break;
            case renewal: renewalFee = fee; break;
            case conversion: conversionFee = fee; break;
            case quality: qualityAssuranceFee = fee; break;
            case other: otherFee = fee; break;
            // Price indexes fall through here and change nothing.
            default: break;
        }
    }
}
