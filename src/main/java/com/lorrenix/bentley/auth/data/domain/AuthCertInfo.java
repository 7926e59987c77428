/*
 * Holds five flags on the company's licence papers, each public and also read through a getter of
 * the same meaning; nothing here sets them, so a flag left unset stays false.
 */
package com.lorrenix.bentley.auth.data.domain;

/**
 * Which licence papers the finance certification still needs from the company.
 */
public class AuthCertInfo {

    public boolean licenseVerified;
    public boolean businessLicense;
    public boolean needBusinessLicense;
    public boolean needOrgAndTaxCert;
    public boolean needLegalCert;

    public boolean isLicenseVerified() {
        return licenseVerified;
    }

    public boolean hasBusinessLicense() {
        return businessLicense;
    }

    public boolean needBusinessLicense() {
        return needBusinessLicense;
    }

    public boolean needOrgAndTaxCert() {
        return needOrgAndTaxCert;
    }

    public boolean needLegalCert() {
        return needLegalCert;
    }
}
