package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.rpc.IntentProvider;
import com.lorrenix.bentley.rpc.Module;

public interface ILogisticsModule extends Module, IntentProvider {
    void openLogistics(Context context);

    void openLogisticsHome(Context context);

    void openLogisticsList(Context context);

    /**
     * Detail and track take a primitive long id, so no null id is possible. Lookup by number takes
     * a String.
     */
    void openLogisticsDetail(Context context, long logisticsId);

    void openLogisticsTrack(Context context, long logisticsId);

    void openLogisticsByNo(Context context, String trackingNo);

    void openLogisticsSearch(Context context, String keyword);
}
