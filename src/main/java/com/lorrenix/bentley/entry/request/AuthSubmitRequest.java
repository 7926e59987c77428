package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The finance (advanced) certification: the person, the applicant (legal person or proxy) with
 * their papers, the company and its licences.
 */
public class AuthSubmitRequest extends DeviceParams {

    public String realName;
    public String idCard;

    public int legal;
    public String agentApply;
    public String applyIdCard;
    public String legalIdCard;

    public String companyId;
    public String companyName;
    public String companyAddress;
    public String sellerCity;
    public int companyType;
    public String companyMainBrand;

    public int multiLicense;
    public String licenseImg;
    public String organizationCodeImg;
    public String taxationRegImg;

    public void setLegal(boolean legal) {
        this.legal = legal ? 1 : 0;
    }

    public void setMultiLicense(boolean multiLicense) {
        this.multiLicense = multiLicense ? 1 : 0;
    }
}
