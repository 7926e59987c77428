/*
 * Checks that two pay route strings given to IntentRouter.go each start the expected screen from a
 * bare host activity: the balance route opens the wallet and the depository-account route opens
 * the pocket screen.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.balance.WalletActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketActivity;
import com.lorrenix.bentley.rpc.route.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRoutesTest {

    @Test
    public void theServerRoutesReachTheWalletAndTheSettlementAccount() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity takes each started intent off the queue, so the second check sees
        // only the intent from the second route.
        IntentRouter.go(host, "activity://pay/myBalance", null);
        assertEquals(WalletActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        IntentRouter.go(host, "activity://pay/depositoryAccount", null);
        assertEquals(PocketActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
