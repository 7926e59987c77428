/*
 * Covers the bank card payment screen in two cases. The first is a full payment from a preselected
 * card, through the SMS code screen, to the result screen. The second is a new attempt to add a
 * card after the user profile request has failed. Robolectric does not launch started screens, so
 * each next screen is built from the intent that Screens.waitForNext returns for the previous one.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.bankcard.BankPayCardActivity;
import com.lorrenix.bentley.pay.bankcard.PaymentResultActivity;
import com.lorrenix.bentley.pay.bankcard.SignatureVerifyCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankPayCardTest {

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
    public void theChosenCardPaysAfterTheSmsCode() throws Exception {
        // One card, id 88, is served already marked selected; the authorization answer says
        // authorized; the payment answer carries status 1 and the amount shown at the end.
        backend.put("v1/bankPay/bankCards.json", "[{\"id\":88,\"cardNo\":\"6222020200112233\",\"selected\":true}]");
        backend.put("v1/bankPay/queryAuthorization.json", "{\"authorized\":true,\"signId\":\"13800006666\"}");
        backend.put("v1/bankPay/payBySignature.json", "{\"status\":1,\"title\":\"支付成功\",\"amount\":\"3000.00\"}");
        BankPayCardActivity activity = Robolectric.buildActivity(BankPayCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankPayCardActivity.class).putExtra("payId", "P9")).setup().resume().get();
        Screens.await(backend, "v1/bankPay/bankCards.json");
        // Waits until the card list has loaded and the next button has become enabled.
        Screens.until(() -> activity.findViewById(R.id.next).isEnabled());
        // The payId extra P9 must be forwarded in the card list request.
        assertTrue(backend.requests("v1/bankPay/bankCards.json").get(0).contains("\"payId\":\"P9\""));

        activity.findViewById(R.id.next).performClick();
        Intent verify = Screens.waitForNext(activity, 3000);
        // Pressing next queries authorization for card 88, and an authorized answer must lead to
        // the SMS code screen.
        assertTrue(backend.requests("v1/bankPay/queryAuthorization.json").get(0).contains("\"bankcardId\":88"));
        assertEquals(SignatureVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());

        SignatureVerifyCodeActivity codeScreen = Robolectric.buildActivity(SignatureVerifyCodeActivity.class, verify).setup().get();
        codeScreen.findViewById(R.id.btn_pay).performClick();
        // Paying with an empty code is refused with a toast. The first recorded payment request
        // carries the code, which shows the empty attempt sent nothing.
        assertEquals("请输入验证码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        ((EditText) codeScreen.findViewById(R.id.et_verify_code)).setText("246810");
        codeScreen.findViewById(R.id.btn_pay).performClick();
        Intent result = Screens.waitForNext(codeScreen, 3000);
        String sent = backend.requests("v1/bankPay/payBySignature.json").get(0);
        // The payment request carries the typed code, the original payId and signType 1.
        assertTrue(sent, sent.contains("\"verifyCode\":\"246810\"") && sent.contains("\"payId\":\"P9\"") && sent.contains("\"signType\":1"));

        PaymentResultActivity resultScreen = Robolectric.buildActivity(PaymentResultActivity.class, result).setup().get();
        // The result screen shows the stubbed amount after a currency sign and a space.
        assertEquals("¥ 3000.00", ((TextView) resultScreen.findViewById(R.id.tv_payment_result_amount)).getText().toString());
    }

    @Test
    public void aCardCanBeAddedAgainAfterTheProfileFailedToLoad() throws Exception {
        backend.put("v1/bankPay/bankCards.json", "[]");
        // No cards are served and the profile request fails with code 500, so the first attempt to
        // add a card ends in an error.
        backend.putError("v1/user/getUserProfile.json", "500", "系统繁忙");
        BankPayCardActivity activity = Robolectric.buildActivity(BankPayCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankPayCardActivity.class).putExtra("payId", "P9")).setup().get();
        Screens.await(backend, "v1/bankPay/bankCards.json");
        activity.findViewById(R.id.add_bank).performClick();
        Screens.await(backend, "v1/user/getUserProfile.json");
        // Settling lets the error handling finish before the second tap.
        Screens.settle(300);

        activity.findViewById(R.id.add_bank).performClick();
        // Two recorded profile requests show that the failed first attempt does not block a new
        // one.
        Screens.until(() -> backend.requests("v1/user/getUserProfile.json").size() == 2);
    }
}
