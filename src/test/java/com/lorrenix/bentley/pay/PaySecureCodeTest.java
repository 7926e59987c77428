/*
 * Opens the balance secure-code screen for a stubbed order and checks that pay is disabled before
 * a code is typed. It then types a six-digit code and checks that the pay button sits under the
 * code field. Tapping pay must send the code to the balance-pay endpoint and start the finish
 * page.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.balance.PayFinishActivity;
import com.lorrenix.bentley.pay.activity.balance.PaySecureCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySecureCodeTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void balancePayWithTheSmsCodeOpensTheFinishPage() throws Exception {
        // The masked mobile stub answers the screen's request for a code; the balance-pay stub
        // answers the tap on pay.
        backend.put("v1/pay/getBalanceSecureCode.json", "{\"mobile\":\"138****0000\"}");
        backend.put("v1/pay/doBalancePay.json", "{\"successTime\":\"2026-12-15 15:00\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySecureCodeActivity.class)
                .putExtra("pay_id", "P100").putExtra("order_amount", "2000.00").putExtra("order_name", "定金");
        PaySecureCodeActivity activity = Robolectric.buildActivity(PaySecureCodeActivity.class, intent).setup().get();
        Screens.settle(1000);
        TextView payButton = activity.findViewById(R.id.btn_pay);
        assertFalse(payButton.isEnabled());

        EditText code = activity.findViewById(R.id.et_verify_code);
        code.setText("246810");
        int[] field = new int[2];
        int[] button = new int[2];
        code.getLocationInWindow(field);
        payButton.getLocationInWindow(button);
        // The button's top must be at or below the field's bottom (field top plus height), and its
        // bottom must not pass y 470 in the window; native graphics mode makes these views report
        // real sizes.
        assertTrue(button[1] >= field[1] + code.getHeight() && button[1] + payButton.getHeight() <= 470);
        Screens.save(activity, "pay_secure_code");
        payButton.performClick();
        Intent next = Screens.waitForNext(activity, 3000);

        // The typed code must reach the request body exactly as typed, as a quoted string.
        assertTrue(backend.requests("v1/pay/doBalancePay.json").get(0).contains("\"secureCode\":\"246810\""));
        assertEquals(PayFinishActivity.class.getName(), next.getComponent().getClassName());
    }
}
