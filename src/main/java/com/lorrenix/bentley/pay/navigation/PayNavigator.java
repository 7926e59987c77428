/*
 * Static helpers for the bank card withholding pages: they build intents that carry the pay id,
 * call bind and unbind through PayApiClient behind a loading transformer, and toast a bind result.
 */
package com.lorrenix.bentley.pay.navigation;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.domain.UserProfile;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.bankcard.BankTypeActivity;
import com.lorrenix.bentley.pay.data.model.BindResult;
import com.lorrenix.bentley.pay.data.model.request.CardBindRequest;
import com.lorrenix.bentley.pay.data.model.request.CardDeleteRequest;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 银行卡代扣支付各页面之间的跳转
 */
public class PayNavigator {
    /**
     * Every page of the flow reads the pay id under "payId".
     */
    public static Intent createIntent(Context context, Class<?> target, String payId) {
        Intent intent = new Intent(context, target);
        intent.putExtra("payId", payId);
        return intent;
    }

    /**
     * Returns the Subscription so the caller can unsubscribe when its page goes away; onResult
     * gets the BindResult after LoadingTransformer has wrapped the request.
     */
    public static Subscription bindCard(Context context, CardBindRequest request, Object callback, Action1<BindResult> onResult) {
        return PayApiClient.getInstance().bindCard(request)
                .compose(LoadingTransformer.create(context, callback))
                .subscribe(onResult);
    }

    public static Subscription unbindCard(Context context, CardDeleteRequest request, Object callback, Action1<Boolean> onResult) {
        // Boolean.TRUE.equals turns a null reply into false, so onResult gets a plain true or
        // false.
        return PayApiClient.getInstance().unbindCard(request)
                .compose(LoadingTransformer.create(context, callback))
                .subscribe(success -> onResult.call(Boolean.TRUE.equals(success)));
    }

    /**
     * A result that does not say success counts as failed.
     */
    public static void handleBindResult(Context context, BindResult result, long bankCardId, String payId) {
        if (result == null || !result.success) {
            // A failed result shows the server's message when it has one, otherwise the fallback
            // text; a null result always shows the fallback.
            ToastUtils.show(result == null || result.message == null ? "设置失败" : result.message);
            return;
        }
        ToastUtils.show("设置成功");
    }

    public static void openAddBankCard(Context context, UserProfile userProfile, String payId) {
        // Opens the bank type page first and passes payId along under the same key.
        context.startActivity(createIntent(context, BankTypeActivity.class, payId));
    }
}
