/*
 * Holds a user's authentication state as Gson reads it from JSON: a card-binding flag plus nested
 * person, company and admittance check records. The nested records start as empty instances, but
 * assignment or deserialization can still set them to null. The getters replace a null record with
 * a fresh empty one, so callers can chain calls such as getPersonInfo().isEsign without null
 * checks. The status checks compare codes against the INFO_AUTH_* constants.
 */
package com.lorrenix.bentley.entry.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.entry.domain.enums.AuthStatus;

import java.io.Serializable;

public class AuthInfo implements Serializable{
    //信息认证中
    public static final int INFO_AUTH_ING = 10;

    //信息审核不通过
    public static final int INFO_AUTH_FAILED = 15;

    //信息认证成功
    public static final int INFO_AUTH_SUC = 20;

    //信息不全
    public static final int INFO_AUTH_INCOMPLETE = 0;

    @Expose
    @SerializedName("isBindCard")
    public Integer isBindCard;

    @Expose
    @SerializedName("personCheckInfo")
    public PersonCheckInfo mPersonInfo = new PersonCheckInfo();

    @Expose
    @SerializedName("corpCheckInfo")
    public CompanyCheckInfo mCompanyInfo = new CompanyCheckInfo();


    @Expose
    @SerializedName("admittanceApplyCheckInfoVO")
    public AdmittanceVerifyInfo admittanceApplyCheckInfo = new AdmittanceVerifyInfo();

    /**
     * The Integer is checked for null before unboxing, so a missing isBindCard key yields false
     * instead of a NullPointerException. Only the value 1 counts as bound.
     */
    public boolean isBindCard() {
        return null != isBindCard && isBindCard == 1;
    }

    /**
     * This lazy getter and the two below it repair a null field in place. Later direct reads of
     * the field then see the same instance.
     */
    public PersonCheckInfo getPersonInfo() {
        if (null == mPersonInfo) {
            mPersonInfo = new PersonCheckInfo();
        }
        return mPersonInfo;
    }

    /**
     * Goes through getPersonInfo so that a null person record cannot throw. A null or non-1
     * isEsign gives false.
     */
    public boolean isEsigner() {
        return getPersonInfo().isEsign != null && getPersonInfo().isEsign == 1;
    }

    public CompanyCheckInfo getCompanyInfo() {
        if (null == mCompanyInfo) {
            mCompanyInfo = new CompanyCheckInfo();
        }
        return mCompanyInfo;
    }

    public AdmittanceVerifyInfo getAdmittanceApplyCheckInfo() {
        if (null == admittanceApplyCheckInfo) {
            admittanceApplyCheckInfo = new AdmittanceVerifyInfo();
        }
        return admittanceApplyCheckInfo;
    }

    public static class AdmittanceVerifyInfo {
        @Expose
        @SerializedName("admittanceVerifyState")
        public Integer admittanceApplyState;

        /**
         * 是否已准入
         *
         * @return 准入状态为 {@link AuthInfo#INFO_AUTH_SUC} 时返回 true
         */
        public boolean isAdmitted() {
            return admittanceApplyState != null
                    && admittanceApplyState == AuthInfo.INFO_AUTH_SUC;
        }

    }

    public static class CompanyCheckInfo implements Serializable {
        @Expose
        @SerializedName("corpName")
        public String mCompanyName;

        //公司认证状态
        @Expose
        @SerializedName("corpVerifyState")
        public int mCompanyVerifyState;

        @Expose
        @SerializedName("proId")
        public int mProId;

        @Expose
        @SerializedName("cityId")
        public int mCityId;

        @Expose
        @SerializedName("applyCorpStatus")
        public int mApplyCorpStatus;

        // 公司认证状态，20 为认证通过
        public int getCompanyAuthStatus() {
            // Combines mApplyCorpStatus and mCompanyVerifyState through AuthStatus.getAuthEnum,
            // then turns the enum back into an int code. The result is therefore not simply
            // mCompanyVerifyState.
            return AuthStatus.getAuthStatus(getCompanyAuthEnum());
        }

        public AuthStatus getCompanyAuthEnum() {
            return AuthStatus.getAuthEnum(mApplyCorpStatus, mCompanyVerifyState);
        }

        /**
         * Tests the derived status code, not the raw verify state, against INFO_AUTH_SUC.
         */
        public boolean isCompanyAuthSuc() {
            return getCompanyAuthStatus() == INFO_AUTH_SUC;
        }
    }

    public static class PersonCheckInfo implements Serializable {
        /**
         * An int field, so a missing key leaves it at 0, which equals INFO_AUTH_INCOMPLETE.
         * isPersonVerifySuc then returns false.
         */
        @Expose
        @SerializedName("persionVerifyState")
        public int mPersonVerifyState;

        // 表示是否已经实名认证 1:已实名
        @Expose
        @SerializedName("isEsign")
        public Integer isEsign;

        public boolean isPersonVerifySuc() {
            return mPersonVerifyState == INFO_AUTH_SUC;
        }
    }

}
