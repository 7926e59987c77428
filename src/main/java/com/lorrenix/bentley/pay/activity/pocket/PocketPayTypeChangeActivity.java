/*
 * Switches the pocket pay type with one request sent as soon as the page is created; the page has
 * no layout of its own. It shows a loading state, sends the account type and change type, and
 * finishes on every outcome. ToastCallback shows failures and server errors before the page
 * closes, so in those cases the caller receives no OK result.
 */
package com.lorrenix.bentley.pay.activity.pocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.TypeRequest;

/**
 * 结算通支付方式切换页面
 */
public class PocketPayTypeChangeActivity extends BaseFragmentActivity {

    private static final String EXTRA_ACCOUNT_TYPE = "accountType";
    private static final String EXTRA_CHANGE_TYPE = "extra_change_type";

    /**
     * 切换类型
     */
    private int changeType;

    public static Intent buildIntent(Context context, int accountType, int changeType) {
        Intent intent = new Intent(context, PocketPayTypeChangeActivity.class);
        intent.putExtra(EXTRA_CHANGE_TYPE, changeType);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 1 when the extra is missing; the verification page launches this screen with
        // 2.
        changeType = getIntent().getIntExtra(EXTRA_CHANGE_TYPE, 1);

        showLoading();
        TypeRequest request = new TypeRequest();
        request.accountType = getIntent().getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
        request.type = changeType;

        addSubscription(PayApiProvider.getPayApi().changePayType(request).compose(RequestTransformer.bindRequest(this, new
                ToastCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideLoading();
                finish();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                hideLoading();
                finish();
            }
        })).subscribe(data -> {
            // Type 1 returns OK only to a web bridge caller, with an empty callback; any other
            // type returns a plain RESULT_OK, which the verification page expects for
            // REQUEST_CHANGE_PAY_TYPE.
            if (changeType == 1) {
                if (WebBridgeHelper.isFromBridge(getIntent())) {
                    Intent intent = WebBridgeHelper.createCallbackIntent(getIntent(), "");
                    setResult(Activity.RESULT_OK, intent);
                }
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }));
    }
}
