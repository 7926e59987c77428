/*
 * Follows the pay/myBankcard route from a bare host activity to the card usage screen, then checks
 * two of its items. One item is refused with a toast, and the other opens the card list for
 * personal accounts. The stubbed account state reports a personal account flag of 1 and a
 * corporate one of 0, and admittance answers false.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.bankBind.BankCardListActivity;
import com.lorrenix.bentley.pay.bankcard.BankPayUseActivity;
import com.lorrenix.bentley.rpc.route.IntentRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BankPayUseTest {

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
    public void theCardRouteOpensThePersonalSettlementCards() throws Exception {
        backend.put("v1/auth/queryAuthInfo.json", "{}");
        backend.put("v1/auth/queryAdmittanceApply.json", false);
        backend.put("v1/pocket/queryAccountInfoState.json", "{\"personalAccount\":1,\"corpAccount\":0,\"dpSwitch\":1,\"version\":1}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router's start is only recorded on the host's shadow, so the routed intent is read
        // back and checked for its target class.
        IntentRouter.go(host, "activity://pay/myBankcard", null);
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals(BankPayUseActivity.class.getName(), route.getComponent().getClassName());

        // The usage screen is then built by hand from that routed intent.
        BankPayUseActivity activity = Robolectric.buildActivity(BankPayUseActivity.class, route).setup().get();
        Screens.await(backend, "v1/auth/queryAdmittanceApply.json");
        // Waits for the admittance query and for the progress view to hide, so the items reflect
        // the stubbed state before they are tapped.
        Screens.until(() -> activity.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        Screens.save(activity, "pay_bank_use");
        activity.findViewById(R.id.item_choose1).performClick();
        // The first item opens no screen and only answers with a toast, which is read back
        // directly.
        assertEquals("请联系贵公司签章人进行授权", Screens.toast());

        activity.findViewById(R.id.item_choose3).performClick();
        // The third item starts the next screen, which is waited for and read from the recorded
        // intents.
        Intent next = Screens.waitForNext(activity, 3000);
        assertEquals(BankCardListActivity.class.getName(), next.getComponent().getClassName());
        // The card list must receive accountType 0; the -1 default would show the extra is
        // missing.
        assertEquals(0, next.getIntExtra("accountType", -1));
    }
}
