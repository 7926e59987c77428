/*
 * Receives WeChat SDK callbacks for login. onCreate passes the launching intent to the shared API
 * from WeChatShare, which calls back onResp. On success, the authorization code is posted on RxBus
 * inside OrderInfo.orderNo, and the activity closes after any response.
 */
package com.lorrenix.bentley.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.share.WeChatShare;
import com.lorrenix.bentley.entry.event.OrderInfo;
import com.lorrenix.bentley.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatShare.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent goes to checkAuthResponse rather than to handleIntent, so this path does
        // not reach onResp and posts nothing.
        checkAuthResponse(intent);
    }

    private void checkAuthResponse(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp.errCode == 0) {
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.printInfo(baseResp.toString());
        if (baseResp.errCode == 0) {
            // A successful response is treated as SendAuth.Resp. Subscribers listening for
            // OrderInfo receive the code in orderNo, not in a field of its own.
            String code = ((SendAuth.Resp) baseResp).code;
            OrderInfo info = new OrderInfo();
            info.orderNo = code;
            RxBus.getInstance().post(info);
        }
        // Runs after every response, successful or not, so the activity never stays open.
        finish();
        Logger.printInfo("wx_login");
    }
}
