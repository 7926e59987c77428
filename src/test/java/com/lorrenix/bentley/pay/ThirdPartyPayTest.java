/*
 * Tests payment channels that hand off to outside apps: the cashier's Alipay path, WeChat app pay
 * with the WeChat client not installed, and the QR code dialog. Results from the pay module are
 * seen as OperationStatus events, which setUp collects from the RxBus into posted in arrival
 * order. The Alipay path is observed through PayTask's lastOrder and answer. The cashier test
 * works through the screen's channel list, while the other two tests call the pay module directly
 * with a plain host activity.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.domain.enums.PayType;
import com.lorrenix.bentley.entry.domain.pay.PayRequest;
import com.lorrenix.bentley.entry.events.OperationStatus;
import com.lorrenix.bentley.pay.activity.CashierDeskActivity;
import com.lorrenix.bentley.pay.activity.balance.PayFinishActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPartyPayTest {

    private BackendStub backend;
    /**
     * JUnit makes a new test class instance for each test, so this list starts empty and
     * posted.get(0) is the first status of that test.
     */
    private final List<OperationStatus> posted = new ArrayList<>();
    /**
     * The subscription is kept so tearDown can unsubscribe and stop events from being added after
     * the test.
     */
    private Subscription listening;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // Calling reset in setUp means each test starts from PayTask's reset state before
        // lastOrder and answer are used.
        PayTask.reset();
        listening = RxBus.getInstance().toObservable(OperationStatus.class).subscribe(posted::add);
    }

    @After
    public void tearDown() {
        // Unsubscribing comes before stopping the backend and ends event collection for this test.
        listening.unsubscribe();
        backend.stop();
    }

    @Test
    public void alipayOnTheCashierFinishesOnlyWhenAlipaySaysPaid() throws Exception {
        // The pay platform reply has one channel, of type 6, so the channel list holds one row.
        backend.put("v1/pay/payPlatform.json", "{\"payId\":\"P7\",\"orderAmount\":50000,\"orderName\":\"车款定金\","
                + "\"paymentTypeList\":[{\"payType\":6,\"payMethodTitle\":\"支付宝\",\"collapsed\":0}]}");
        // With empty payParams, the first tap must end in the failure toast checked below.
        backend.put("v1/pay/getPayParams.json", "{\"payType\":6,\"payParams\":\"\"}");
        CashierDeskActivity cashier = Robolectric.buildActivity(CashierDeskActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashierDeskActivity.class)
                .putExtra("order_no", "D7").putExtra("type_intent", 0)).setup().get();
        Screens.until(() -> ((RecyclerView) cashier.findViewById(R.id.rv_payWay_list)).getAdapter().getItemCount() > 0);
        RecyclerView channels = cashier.findViewById(R.id.rv_payWay_list);
        // Measuring, then laying out at 1080 by 1920, creates the row views so getChildAt(0)
        // exists to click.
        channels.measure(0, 0);
        channels.layout(0, 0, 1080, 1920);
        channels.getChildAt(0).performClick();
        Screens.await(backend, "v1/pay/getPayParams.json");
        Screens.until(() -> "获取支付参数失败".equals(Screens.toast()));
        assertTrue(backend.requests("v1/pay/getPayParams.json").get(0).contains("\"payId\":\"P7\""));
        assertEquals("获取支付参数失败", Screens.toast());

        // With params set, the second tap must pass them to PayTask as the order string.
        backend.put("v1/pay/getPayParams.json", "{\"payType\":6,\"payParams\":\"app_id=2026&biz_content=P7\"}");
        channels.getChildAt(0).performClick();
        Screens.until(() -> "app_id=2026&biz_content=P7".equals(PayTask.lastOrder));
        assertEquals("app_id=2026&biz_content=P7", PayTask.lastOrder);
        // PayTask's answer has no resultStatus yet, so the cashier must not start another
        // activity.
        assertNull(shadowOf(cashier).getNextStartedActivity());

        // With resultStatus 9000 and a result that carries the trade timestamp, the third tap must
        // open the finish page.
        PayTask.answer.put("resultStatus", "9000");
        PayTask.answer.put("result", "{\"alipay_trade_app_pay_response\":{\"timestamp\":\"2026-12-15 20:10:00\"}}");
        channels.getChildAt(0).performClick();
        Intent next = Screens.waitForNext(cashier, 3000);
        assertEquals(PayFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支付宝", next.getStringExtra("pay_channel"));
        // The timestamp extra must equal the value inside the nested alipay_trade_app_pay_response
        // of the result.
        assertEquals("2026-12-15 20:10:00", next.getStringExtra("timestamp"));
    }

    @Test
    public void weChatPayWithoutTheWeChatAppPostsUnpaid() throws Exception {
        // A bare Activity is enough as host, because the pay module is reached through
        // ModuleLocator rather than through a screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayRequest request = new PayRequest();
        request.thirdPayParam = "{\"appId\":\"wx2026\",\"partnerId\":\"1900\",\"prepayId\":\"wx15\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n1\",\"timeStamp\":\"1765800000\",\"sign\":\"S\"}";
        // The WeChat params are complete, so the failed status checked below comes from the client
        // not being installed.
        ModuleLocator.getPayModule().startPay(host, PayType.WE_PAY.getStatus(), request);
        Screens.settle(100);
        assertFalse(posted.get(0).success);
        // The message joins a prefix and the reason with a tab, colon, tab separator and must
        // match exactly.
        assertEquals("微信支付失败\t:\t您还未安装微信客户端,无法支付", posted.get(0).message);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQrCodeDialogShowsTheCodeAndClosingPostsPaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PayRequest empty = new PayRequest();
        // An empty request must open the dialog with the no-code title, and that dialog is
        // dismissed before the real case.
        ModuleLocator.getPayModule().startPay(host, PayType.ALI_QR_CODE_PAY.getStatus(), empty);
        assertEquals("暂无二维码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        PayRequest request = new PayRequest();
        request.thirdPayParam = "weixin://wxpay/bizpayurl?pr=P8";
        request.amountStr = "500.00";
        ModuleLocator.getPayModule().startPay(host, PayType.WE_QR_CODE_PAY.getStatus(), request);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请用微信扫码完成支付", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥\t500.00", ((TextView) dialog.findViewById(R.id.tv_pay_amount)).getText().toString());
        // The code image is read back from the ImageView's BitmapDrawable. Native graphics mode on
        // this method gives the bitmap real pixels for ZXing to decode.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing decodes the ARGB pixels through a luminance source and a hybrid binarizer, and the
        // text must equal the URL passed as thirdPayParam.
        assertEquals("weixin://wxpay/bizpayurl?pr=P8", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        Screens.save(host, "pay_dialog_qr_code");
        for (int id : new int[]{R.id.tv_title, R.id.tv_pay_amount, R.id.btn_close}) {
            TextView word = dialog.findViewById(id);
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            // The title, the amount and the close button must each have dark text (luminance under
            // 0.5), a nonzero height, and a bottom edge no lower than 470 pixels from the top of
            // the screen. The assertion message gives the text and its top.
            assertTrue(word.getText() + "@" + at[1], Color.luminance(word.getCurrentTextColor()) < 0.5f && word.getHeight() > 0 && at[1] + word.getHeight() <= 470);
        }
        // Closing the dialog must leave a successful status as the first entry in posted.
        dialog.findViewById(R.id.btn_close).performClick();
        Screens.settle(100);
        assertTrue(posted.get(0).success);
    }
}
