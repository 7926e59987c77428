/*
 * Receives WeChat open SDK callbacks after a WeChat authorization request and relays the result
 * into the app. onCreate passes the launching intent to the shared API from WeChatShare, which
 * reports back through onResp. A successful code is posted on the RxBus inside an OrderInfo, and
 * the activity then finishes.
 */
package com.lorrenix.bentley.debug.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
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
        parseAuthIntent(intent);
    }

    private void parseAuthIntent(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.printInfo(resp.toString());
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The authorization code travels in orderNo, and detail is left null.
            String code = ((SendAuth.Resp) resp).code;
            OrderInfo o = new OrderInfo();
            o.orderNo = code;
            RxBus.getInstance().post(o);
        }
        // finish runs for every errCode, so cancelled or denied results also close this activity.
        finish();
        Logger.printInfo("wx_login");
    }
}
