package com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type;

/** Stand-in for the SenseTime SenseID (bank build) result codes: those the app side and the stand-ins name. */
public enum ResultCode {
    OK,
    STID_E_LICENSE_INVALID,
    STID_E_DETECTION_MODEL_FILE_NOT_FOUND,
    STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND,
    STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND,
    STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND
}
