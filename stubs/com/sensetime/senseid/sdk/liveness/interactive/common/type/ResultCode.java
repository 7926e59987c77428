package com.sensetime.senseid.sdk.liveness.interactive.common.type;

/** Stand-in for the SenseTime SenseID liveness SDK's result codes: only those the stand-ins give. */
public enum ResultCode {
    OK,
    STID_E_LICENSE_INVALID
}
