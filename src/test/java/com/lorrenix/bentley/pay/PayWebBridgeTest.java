/*
 * Opens the pay-center page in the in-app browser, takes the bridge object registered on its web
 * view and calls it as page script would. A withdrawal call without accountType must start
 * nothing. One with accountType 1 must start the withdrawal screen carrying the amount and account
 * type. A unionPay call is then answered by the stubbed pay response: its order id must be sent as
 * extPayId, and a dialog titled with the scan prompt must appear.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.browser.bridge.JsBridge;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketWithdrawActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settlement-account web pages reach pay through the JS bridge: module calls go to
 * IPayModule.createIntent, "unionPay" to IPayModule.startPay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayWebBridgeTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void thePayCenterPageOpensTheWithdrawalAndAQrPayment() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getBrowserModule().openUrl(host, "http://127.0.0.1/payCenter/saveIndex");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.settle(100);
        // The browser's WebView returns a platform android.webkit.WebView from getView, and that
        // view's Robolectric shadow is where the interface registered as MhcJsBridge is looked up.
        JsBridge bridge = (JsBridge) shadowOf((android.webkit.WebView) ((WebView) web.findViewById(R.id.web_view)).getView())
                .getJavascriptInterface("MhcJsBridge");

        // params is itself a JSON string nested in the outer JSON, which is why its quotes are
        // escaped twice.
        bridge.callNative("{\"method_name\":\"withDrawal\",\"params\":\"{\\\"tranOutAmount\\\":500000}\"}");
        Screens.settle(100);
        assertNull(shadowOf(web).getNextStartedActivity());
        bridge.callNative("{\"method_name\":\"withDrawal\",\"params\":\"{\\\"tranOutAmount\\\":500000,\\\"accountType\\\":1}\"}");
        Screens.settle(100);
        Intent withdraw = shadowOf(web).getNextStartedActivity();
        assertEquals(PocketWithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // tranOutAmount 500000 arrives unchanged as the long extra all_amount, and accountType 1
        // as account_type.
        assertEquals(500000L, withdraw.getLongExtra("all_amount", 0));
        assertEquals(1, withdraw.getIntExtra("account_type", -1));

        backend.put("v1/pay/unionPay.json", "{\"payNo\":\"PN9\",\"thirdPayParam\":\"https://qr.alipay.com/P9\",\"amountStr\":\"88.00\"}");
        // payType is passed as the string 23 and the order id as extOrderId E9; the request check
        // below expects E9 under the key extPayId.
        bridge.unionPay("{\"extOrderId\":\"E9\",\"payType\":\"23\"}");
        Screens.await(backend, "v1/pay/unionPay.json");
        Screens.until(() -> "请用支付宝扫码完成支付".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        assertTrue(backend.requests("v1/pay/unionPay.json").get(0).contains("\"extPayId\":\"E9\""));
        assertEquals("请用支付宝扫码完成支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
