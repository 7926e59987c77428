package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface ILogisticsModule extends Module, IntentProvider {
    void openLogistics(Context context);

    void openWayBillList(Context context);

    void openLogisticsService(Context context);

    /**
     * Lookups by id take a primitive long id, so no null id is possible. Lookups by number take a
     * String.
     */
    void openCarInfo(Context context, long transportId);

    void openWayBillDetail(Context context, long transportId);

    void openCarInfoByNo(Context context, String formNo);

    void openWayBillDetailByOrderNo(Context context, String orderNo);
}
