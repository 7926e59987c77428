package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;

import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.domain.pay.PayRequest;
import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface IPayModule extends Module, IntentProvider {
    /**
     * Needs an Activity and a pay type rather than a plain Context, unlike the other methods
     * here.
     */
    void startPay(Activity activity, int payType, PayRequest request);

    void openWallet(Context context);

    void openPocket(Context context);

    void openBankPayUse(Context context);

    void openCashierDeskByOrderInfo(Context context, PayOrderInfo order);

    void openCashierDeskByOrderNo(Context context, String orderNo);

    void openTransferResult(Context context, String payId, boolean needRecreate);
}
