package com.lorrenix.bentley.entry.domain;

import java.io.Serializable;

/**
 * The verification states of the logged-in user and their company (20 is verified).
 */
public class AuthStatusInfo implements Serializable {

    public long userId;

    public String userName;

    public long companyId;

    public int authStatus;

    public int realNameStatus;

    public int companyStatus;

    public int personStatus;

    public int financeStatus;
}
