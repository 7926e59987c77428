package com.lorrenix.bentley.entry.request;

import com.lorrenix.bentley.entry.model.DeviceParams;

/**
 * The company whose licence papers are asked for: by enterprise id or by name.
 */
public class AccountInfoRequest extends DeviceParams {

    public Long enterpriseId;

    public String companyName;
}
