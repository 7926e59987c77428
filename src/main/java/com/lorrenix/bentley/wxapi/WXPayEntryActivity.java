/*
 * Receives WeChat Pay results. It creates its own API instance registered with the pay app id from
 * UserPrefs and passes both the launching intent and any later intent through handleIntent. Each
 * response becomes an OperationStatus posted on RxBus, and then the activity closes.
 */
package com.lorrenix.bentley.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.UserPrefs;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    /**
     * Set in onCreate, which must run first because onNewIntent uses it without a null check.
     */
    private IWXAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.error("releaseWXPay--appId", UserPrefs.getWePayAppId());

        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(UserPrefs.getWePayAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest result intent instead of the
        // first one.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.error("releaseWXPay", "onPayFinish, errCode = " + resp.errCode + "--- errMsg = " + resp.errStr);
        OperationStatus status = new OperationStatus();
        // Only errCode 0 counts as success. -1 gets the failure message with its code. Any other
        // code, such as -2, gets the cancel message, for example "您已取消支付(-2)".
        status.success = resp.errCode == 0;
        if (resp.errCode == 0) {
            status.message = "微信支付成功";
        } else if (resp.errCode == -1) {
            status.message = String.format(Locale.getDefault(), "微信支付失败(%d)", resp.errCode);
        } else {
            status.message = String.format(Locale.getDefault(), "您已取消支付(%d)", resp.errCode);
        }

        // The status is posted before finish, so subscribers learn the outcome whichever branch
        // was taken.
        RxBus.getInstance().post(status);
        finish();
    }
}
