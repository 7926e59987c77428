package com.lorrenix.bentley.auth.data.request;

import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.scan.model.IdCardInfo;

/**
 * The signer of the framework agreement: confirmation photo, signing video, legal person (1) or
 * proxy (0) with the proxy's scanned ID card.
 */
public class SignatureRequest extends DeviceParams {

    public String confirmImageUrl;

    public String videoUrl;

    public int legalPerson;

    public IdCardInfo idCardInfo;

    public void setIdCardInfo(IdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }
}
