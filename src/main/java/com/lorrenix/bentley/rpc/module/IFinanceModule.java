package com.lorrenix.bentley.rpc.module;

import android.content.Context;

import com.lorrenix.bentley.entry.domain.FinanceData;
import com.lorrenix.bentley.rpc.Module;

import rx.functions.Action1;

/**
 * 金融服务
 */
public interface IFinanceModule extends Module {

    /**
     * 打开金融服务
     *
     * @param context
     */
    void openFinanceHome(Context context);

    /**
     * 打开需要选择的金融服务界面
     *
     * @param context
     * @param selectTab 需要选择的Tab编号
     */
    void openFinanceTab(Context context, int selectTab);

    /**
     * 打开url
     *
     * @param context
     * @param url
     */
    void openFinanceUrl(Context context, String url);

    /**
     * 查询金融服务数据
     *
     * @param context
     */
    void queryFinance(Context context,
                      Action1<java.lang.String> errorCallback,
                      Action1<FinanceData> financeDataCallback);

    /**
     * These entries need only a context, except openUrl, which takes the URL to open.
     */
    void openFinancialOrders(Context context);

    void openUrl(Context context, java.lang.String url);

    void openWithdraw(Context context);

    void openBalance(Context context);
}
