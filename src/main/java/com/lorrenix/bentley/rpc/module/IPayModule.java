package com.lorrenix.bentley.rpc.module;

import android.app.Activity;
import android.content.Context;

import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.domain.pay.PayRequest;
import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface IPayModule extends Module, IntentProvider {
    /**
     * Needs an Activity and a request code rather than a plain Context, unlike the other methods
     * here.
     */
    void startPay(Activity activity, int requestCode, PayRequest request);

    void openPayHome(Context context);

    void openPayCenter(Context context);

    void openPayRecords(Context context);

    void openPayDetail(Context context, PayOrderInfo order);

    void openPayOrder(Context context, String orderNo);

    void openPayOrderWithFlag(Context context, String orderNo, boolean flag);
}
