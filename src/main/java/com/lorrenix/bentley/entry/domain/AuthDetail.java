package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;

/**
 * The finance (advanced) certification as submitted: the account, person and company states
 * (0 incomplete, 10 in review, 15 rejected, 20 certified) and the papers of the application.
 */
public class AuthDetail implements Serializable {

    public Account account = new Account();

    public PersonAuth personAuth = new PersonAuth();

    public CompanyAuth companyAuth = new CompanyAuth();

    public AuthDetailData detailData = new AuthDetailData();

    public static boolean isAuthed(int status) {
        return status == 20;
    }

    /** Not yet submitted, or rejected: the user fills it in (again). */
    public static boolean needAuth(int status) {
        return status == 0 || status == 15;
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
}
