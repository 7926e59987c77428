package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

/**
 * Stand-in for the SenseTime SenseID ID-card OCR SDK (vendor AAR, served by no registry). Its licence
 * check stays in force: init always refuses the licence, and no card is ever recognized.
 */
public class IdCardApi {

    public static ResultCode init(String licensePath, String modelPath, String apiKey, String apiSecret,
                                  OnlineOnIdCardScanListener listener) {
        return ResultCode.STID_E_LICENSE_INVALID;
    }

    public static void inputScanImage(byte[] image, Size previewSize, Rect cardRect, int cardSide,
                                      int recognizeFlag, int orientation, Size screenSize) {
    }

    public static void cancel() {
    }
}
