/*
 * Translates merchant categories between the backend's numeric code, the Chinese name the server
 * sends and the enum constant. Null, empty or unmatched input resolves to UNKNOWN, whose code is 0
 * and whose description is empty. The three static lookups compare against literals in their own
 * switches, not against the constants' fields.
 */
package com.lorrenix.bentley.basic.module.route;

import com.lorrenix.bentley.util.StringUtils;

/**
 * 商户类型枚举
 */
public enum MerchantType {
    FourS(1,"品牌4s店"), PORT(2,"港口商家"),
    DISPLAY(3,"综合展厅"), RESOURCE(4,"资源公司"),
    UNKNOWN(0,"");

    private int mType;//由后台定义规则
    private String mDesc;//描述
    MerchantType(int type, String desc){
        this.mType = type;
        this.mDesc = desc;
    }

    public int getType() {
        return mType;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the code for every holder,
     * while indexOf and getType(String) keep returning their own literal values.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public String getDesc() {
        return mDesc;
    }
    //描述为“暂无类型”时返回null
    public String getKnownDesc(){
        if ("暂无类型".equals(mDesc))
            return null;
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }
    //根据返回的类型，去找出自定义枚举的类型
    public static MerchantType indexOf(Integer type){
        // Checked first because switching on a null Integer unboxes it and throws
        // NullPointerException.
        if (type == null)
            return MerchantType.UNKNOWN;
        switch (type){
            case 1://和后台定义的值校对
                return MerchantType.FourS;
            case 2:
                return MerchantType.PORT;
            case 3:
                return MerchantType.DISPLAY;
            case 4:
                return MerchantType.RESOURCE;
            default:
                return MerchantType.UNKNOWN;
        }
    }
    //根据服务端返回的名称，确定枚举类型
    public static MerchantType strOf(String desc){
        if (StringUtils.isEmpty(desc))
            return MerchantType.UNKNOWN;
        switch (desc){
            case "品牌4s店":
                return MerchantType.FourS;
            case "港口商家":
                return MerchantType.PORT;
            case "综合展厅":
                return MerchantType.DISPLAY;
            case "资源公司":
                return MerchantType.RESOURCE;
            default:
                return MerchantType.UNKNOWN;
        }
    }
    //根据描述，确定类型
    public static int getType(String desc){
        // Returns the same number that strOf(desc).getType() gives while no code has been changed,
        // e.g. "港口商家" gives 2; anything unmatched gives 0, which is UNKNOWN's code.
        if (StringUtils.isEmpty(desc))
            return 0;
        switch (desc){
            case "品牌4s店":
                return 1;
            case "港口商家":
                return 2;
            case "综合展厅":
                return 3;
            case "资源公司":
                return 4;
            default:
                return 0;
        }

    }
}
