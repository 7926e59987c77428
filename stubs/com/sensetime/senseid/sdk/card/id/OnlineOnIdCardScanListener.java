package com.sensetime.senseid.sdk.card.id;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/** Stand-in for the SenseTime SenseID ID-card scan listener. */
public interface OnlineOnIdCardScanListener {
    void onOnlineCheckBegin();

    void onOneSideSuccess(IdCardInfo idCardInfo);

    void onSuccess(IdCardInfo idCardInfo);

    void onError(ResultCode resultCode);
}
