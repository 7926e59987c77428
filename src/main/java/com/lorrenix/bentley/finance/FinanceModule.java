/*
 * Implements the finance module interface by passing each call elsewhere. URLs go to the browser
 * module, the finance home goes to the platform module, orders open a local activity, and queries
 * go to FinanceQueryHelper. Three entry points no longer navigate anywhere and only show a fixed
 * toast.
 */
package com.lorrenix.bentley.finance;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.domain.FinanceData;
import com.lorrenix.bentley.finance.activity.FinancialOrderActivity;
import com.lorrenix.bentley.finance.helper.FinanceQueryHelper;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.module.IFinanceModule;

public class FinanceModule implements IFinanceModule {

    @Override
    public void openFinanceUrl(Context context, String url) {
        // The URL is passed on to the browser module. openUrl below does the same.
        ModuleLocator.getBrowserModule().openUrl(context, url);
    }

    @Override
    public void openUrl(Context context, String url) {
        ModuleLocator.getBrowserModule().openUrl(context, url);
    }

    @Override
    public void openFinanceHome(Context context) {
        // If the platform module is not assembled, the exception is logged and swallowed, so the
        // call does nothing visible.
        try {
            ModuleLocator.getPlatformModule().openFinance(context);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFinancialOrders(Context context) {
        Intent i = new Intent(context, FinancialOrderActivity.class);
        context.startActivity(i);
    }

    @Override
    public void openWithdraw(Context context) {
        // Only shows a fixed toast message and opens no screen; openFinanceTab (whose index is
        // ignored) and openBalance behave the same way.
        ToastUtils.show("模块已移除，请联系客服");
    }

    @Override
    public void openFinanceTab(Context context, int index) {
        ToastUtils.show("模块已移除，请联系客服");
    }

    @Override
    public void openBalance(Context context) {
        ToastUtils.show("模块已移除，请联系客服");
    }

    @Override
    public void queryFinance(Context context, rx.functions.Action1<String> updateJSPromise, rx.functions.Action1<FinanceData> updateNativePromise) {
        // Both callbacks are handed on unchanged; FinanceQueryHelper decides how and when each one
        // is invoked.
        FinanceQueryHelper.query(context, updateJSPromise, updateNativePromise);
    }
}
