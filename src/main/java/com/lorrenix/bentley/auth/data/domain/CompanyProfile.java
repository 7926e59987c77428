package com.lorrenix.bentley.auth.data.domain;

import java.io.Serializable;

/**
 * The company of the logged-in user as the auth home shows it.
 */
public class CompanyProfile implements Serializable {

    public String id;

    public int status;

    public int getStatus() {
        return status;
    }
}
