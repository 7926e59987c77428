/*
 * A full quotation, broken into the individual fees, insurance, expected total, monthly payment
 * and buying terms.
 */
package com.lorrenix.bentley.dms.domain;

/**
 * 一份报价的详情（金额单位：分，apr 为年利率的 10 倍）
 */
public class QuotationDetail {
    public String carModelName;
    public long guidedPrice;
    public long discountAmount;
    public long nakedPrice;
    public long purchaseTax;
    public long plateFee;
    public long usingFee;
    public long financialServiceFee;
    public long renewalFee;
    public long conversionFee;
    public long qualityAssuranceFee;
    public long otherFee;
    public long insuranceAmount;
    public long expectedPayment;
    public long monthPaid;
    public String memo;
    /** 1 全款，2 按揭 */
    public int buyMode;
    public int firstPayPercent;
    public int loanYears;
    /**
     * apr 45 stands for a yearly rate of 4.5%, on the tenfold scale.
     */
    public int apr;
}
