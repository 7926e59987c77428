package com.lorrenix.bentley.auth.data.request;

import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.scan.model.IdCardInfo;

/**
 * The scanned ID card of the certification (authType 5 advanced, 10 framework agreement).
 */
public class ScanUploadRequest extends DeviceParams {

    public int authType;

    public IdCardInfo scanInfo;

    public void setScanInfo(IdCardInfo scanInfo) {
        this.scanInfo = scanInfo;
    }
}
