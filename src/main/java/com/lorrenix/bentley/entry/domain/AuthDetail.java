package com.lorrenix.bentley.entry.domain;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The finance (advanced) certification as submitted: the account, person and company states
 * (0 incomplete, 10 in review, 15 rejected, 20 certified) and the papers of the application; for
 * the auth home also the finance and framework-agreement states, the company and the bank card.
 */
public class AuthDetail implements Serializable {

    public Account account = new Account();

    public PersonAuth personAuth = new PersonAuth();

    public CompanyAuth companyAuth = new CompanyAuth();

    public AuthDetailData detailData = new AuthDetailData();

    public FinanceAuth financeAuth = new FinanceAuth();

    public FrameState frame = new FrameState();

    public Company company;

    public boolean hasBankCard;

    public static boolean isFinanceOk(int state) {
        return state == AuthInfo.INFO_AUTH_SUC;
    }

    public FinanceAuth financeAuth() {
        return financeAuth == null ? new FinanceAuth() : financeAuth;
    }

    public FrameState frameButton() {
        return frame == null ? new FrameState() : frame;
    }

    public boolean hasBankCard() {
        return hasBankCard;
    }

    public static boolean isAuthed(int status) {
        return status == AuthInfo.INFO_AUTH_SUC;
    }

    /** Not yet submitted, or rejected: the user fills it in (again). */
    public static boolean needAuth(int status) {
        return status == AuthInfo.INFO_AUTH_INCOMPLETE || status == AuthInfo.INFO_AUTH_FAILED;
    }

    public Account getAccount() {
        return account == null ? new Account() : account;
    }

    public PersonAuth getPersonAuth() {
        return personAuth == null ? new PersonAuth() : personAuth;
    }

    public CompanyAuth getCompanyAuth() {
        return companyAuth == null ? new CompanyAuth() : companyAuth;
    }

    public AuthDetailData getDetailData() {
        return detailData == null ? new AuthDetailData() : detailData;
    }

    public static class Account implements Serializable {
        public int accountStatus;
    }

    public static class PersonAuth implements Serializable {
        public int authStatus;
        public long userId;
    }

    public static class CompanyAuth implements Serializable {
        public int authStatus;
        public String companyName;

        public int getAuthStatus() {
            return authStatus;
        }
    }

    /** The application: legal person or proxy, their papers ("front;back") and the licences. */
    public static class AuthDetailData implements Serializable {
        public Long enterpriseId;
        public int status;
        public boolean legalPerson;
        public boolean multiCertInOne;
        public String auditTime;
        public String auditReason;
        public String authorizationUrl;
        public String agentCertUrls;
        public String legalCertUrls;
        public String businessLicenseUrl;
        public String orgCodeUrl;
        public String taxRegisterUrl;

        public boolean isLegalPerson() {
            return legalPerson;
        }

        public boolean isMultiCertInOne() {
            return multiCertInOne;
        }
    }

    /** The finance certification on the auth home: its state (5 conditions to fill, 10 in review, 15 waiting). */
    public static class FinanceAuth implements Serializable {
        public int state;
        public boolean waitPassed;
        public String waitingHint;
        public int identityType;

        public boolean isWaitPassed() {
            return waitPassed;
        }
    }

    /** The framework agreement on the auth home: its status, the button's label, hint and colour. */
    public static class FrameState implements Serializable {
        public int status;
        public String frameId;
        public String label;
        public String hint;
        public String color;
        public boolean clickable;
        public boolean inProgress;
        public boolean identityPending;
        public boolean applied;

        public int status() {
            return status;
        }

        public int color() {
            return Color.parseColor(color);
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isInProgress() {
            return inProgress;
        }

        public boolean isIdentityPending() {
            return identityPending;
        }

        public boolean hasApplied() {
            return applied;
        }
    }

    public static class Company implements Serializable {
        public String userId;
    }
}
