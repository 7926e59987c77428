/*
 * Lists the supported payment methods, each with a numeric code and a Chinese label, and resolves
 * a stored code back to its method. The codes are sparse, so an unassigned value such as 22
 * resolves to UN_KNOW.
 */
package com.lorrenix.bentley.entry.domain.enums;

/**
 * 功能描述: 支付方式
 * <p>
 * "unKnow": -1,
 * "balancePay": 0,
 * "guarantee": 1,
 * "aliPay": 6,
 * "wePay": 11,
 * "bankCardPay": 20,
 * "transferPay": 21,
 * "aliQRCodePay": 23,
 * "weQRCodePay": 24,
 * "personDepositPay": 25,
 * "companyDepositPay": 26
 */


public enum PayType {
    /**
     * 未知
     */
    UN_KNOW(-1, "未知"),
    /**
     * 余额支付
     */
    BALANCE_PAY(0, "余额支付"),
    /**
     * 保障金
     */
    GUARANTEE(1, "保障金"),
    /**
     * 支付宝手机支付
     */
    ALI_PAY(6, "支付宝手机支付"),
    /**
     * 微信手机支付
     */
    WE_PAY(11, "微信手机支付"),

    /**
     * 银行卡支付
     */
    BANKCARD_PAY(20, "银行卡支付"),

    /**
     * 转账支付/线下支付
     */

    TRANSFER_PAY(21, "转账支付/线下支付"),

    /**
     * 支付宝扫码支付
     */
    ALI_QR_CODE_PAY(23, "支付宝扫码支付"),

    /**
     * 微信扫码支付
     */
    WE_QR_CODE_PAY(24, "微信扫码支付"),

    /**
     * 个人结算通支付
     */
    PERSON_DEPOSIT_PAY(25, "个人结算通支付"),

    /**
     * 公司结算通支付
     */
    COMPANY_DEPOSIT_PAY(26, "公司结算通支付");




    /**
     * Numeric payment code, distinct for each constant, which lets indexOf return at the first
     * match.
     */
    private int status;
    private String desc;

    private PayType(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    /**
     * 功能描述: 按status查找支付方式，找不到时返回UN_KNOW
     */
    public static PayType indexOf(int status) {
        // Scans all constants in declaration order. A code of -1 matches UN_KNOW directly, and a
        // code with no match also yields UN_KNOW, so the result is never null.
        for (PayType payType : values()) {
            if (status == payType.status)
                return payType;
        }
        return UN_KNOW;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
