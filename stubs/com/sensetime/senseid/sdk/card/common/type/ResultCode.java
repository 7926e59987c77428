package com.sensetime.senseid.sdk.card.common.type;

/** Stand-in for the SenseTime SenseID card SDK's result codes: only those the stand-ins give. */
public enum ResultCode {
    OK,
    STID_E_LICENSE_INVALID
}
