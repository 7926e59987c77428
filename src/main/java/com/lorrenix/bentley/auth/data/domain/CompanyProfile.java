package com.lorrenix.bentley.auth.data.domain;

import java.io.Serializable;

/**
 * The company of the logged-in user as the auth home shows it.
 */
public class CompanyProfile implements Serializable {

    public String id;

    public int status;

    public String companyId;

    public String companyName;

    public String registNo;

    public String sellerCity;

    public String brandName;

    public boolean complete;

    public String getBrandName() {
        return brandName;
    }

    /** A company on record with its details: only its name is shown for a new one. */
    public boolean isComplete() {
        return complete;
    }

    public int getStatus() {
        return status;
    }
}
