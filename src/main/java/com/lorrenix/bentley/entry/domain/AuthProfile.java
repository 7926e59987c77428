/*
 * Holds the certification states the auth home reads: the person's status, a CompanyProfile, and
 * the framework agreement and bank card settings, plus two flags. No field has an initialiser and
 * the getters return the fields as they are, so any of the four objects can come back null.
 * isVerified and isCertified apply the same test against AuthInfo.INFO_AUTH_SUC. CompanyAuthDetail
 * is a separate holder that no getter here returns.
 */
package com.lorrenix.bentley.entry.domain;

import android.graphics.Color;

import com.lorrenix.bentley.auth.data.domain.CompanyProfile;

import java.io.Serializable;

/**
 * The certification states the auth home shows: person, company, framework agreement and bank
 * cards (20 is verified).
 */
public class AuthProfile implements Serializable {

    /**
     * This is the nested AuthStatusInfo below, which shadows the top-level AuthStatusInfo of the
     * same package inside this class.
     */
    public AuthStatusInfo person;

    public CompanyProfile company;

    /**
     * Null until set; check before calling getStatus or getStatusColor.
     */
    public FrameProfile frame;

    public BankCardConfig bankCard;

    public boolean hasBankCard;

    public boolean canManageAuthorization;

    public AuthStatusInfo getPersonProfile() {
        return person;
    }

    public CompanyProfile getCompanyProfile() {
        return company;
    }

    public FrameProfile getFrame() {
        return frame;
    }

    public BankCardConfig getBankCardConfig() {
        return bankCard;
    }

    public boolean hasBankCard() {
        return hasBankCard;
    }

    public boolean canManageAuthorization() {
        return canManageAuthorization;
    }

    /**
     * isVerified and isCertified are true only for AuthInfo.INFO_AUTH_SUC; any other value gives
     * false for both.
     */
    public static boolean isVerified(int status) {
        return status == AuthInfo.INFO_AUTH_SUC;
    }

    public static boolean isCertified(int status) {
        return status == AuthInfo.INFO_AUTH_SUC;
    }

    /** One certification: its status and, once reviewed, what the reviewer recorded. */
    public static class AuthStatusInfo implements Serializable {
        /**
         * This is the value to pass to isVerified or isCertified.
         */
        public int status;
        public String name;
        public String idNumber;
        public String imageUrl;
        public String auditTime;
        public String reason;
    }

    /** The framework agreement: status, the dialog text for it and its colour. */
    public static class FrameProfile implements Serializable {
        public int status;
        public int authType;
        public boolean reported;
        public String title;
        public String message;
        public String color;

        public int getStatus() {
            return status;
        }

        public boolean hasReported() {
            return reported;
        }

        /**
         * Color.parseColor reads forms such as "#RRGGBB": "#FF0000" gives the opaque int
         * 0xFFFF0000. A malformed string throws IllegalArgumentException, so color must be filled
         * before this call.
         */
        public int getStatusColor() {
            return Color.parseColor(color);
        }
    }

    public static class BankCardConfig implements Serializable {
        /**
         * Read through isEnabled, and separate from the outer hasBankCard flag.
         */
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The company certification as submitted: status, the company, its papers and the review. */
    public static class CompanyAuthDetail implements Serializable {
        public int status;
        public String companyName;
        public int companyType;
        public String city;
        public String brandName;
        /**
         * This and the next four fields hold one string each for the submitted papers.
         */
        public String licenseUrl;
        public String storeImage1Url;
        public String storeImage2Url;
        public String cpCardUrl;
        public String onJobUrl;
        public String auditTime;
        public String reason;
    }
}
