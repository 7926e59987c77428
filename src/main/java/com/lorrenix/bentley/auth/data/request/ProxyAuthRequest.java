package com.lorrenix.bentley.auth.data.request;

import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.scan.model.IdCardInfo;

/**
 * The proxy's letter of authorization and the legal person's scanned ID card.
 */
public class ProxyAuthRequest extends DeviceParams {

    public String authorizationUrl;

    public IdCardInfo idCardInfo;

    public void setIdCardInfo(IdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }
}
