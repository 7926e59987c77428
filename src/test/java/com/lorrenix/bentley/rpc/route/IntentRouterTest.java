/*
 * Drives ModuleRouteCode.go with numeric codes and IntentRouter.go with a PathRoute path from a
 * bare host Activity. Each start is read back from the host's shadow in the order it happened.
 * Code 17 with "88" opens SellerDetailActivity with merchant_id, code 34 with "1001" opens
 * EnsureOrderDetailActivity with order_no, and the "logisticsIndex" path opens
 * LogisticsHomeActivity. Codes 42 and -1 must start nothing.
 */
package com.lorrenix.bentley.rpc.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.module.route.PathRoute;
import com.lorrenix.bentley.logistics.activity.LogisticsHomeActivity;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Server route codes and web path types reach the module screens through IntentRouter; a code
 * that names no page opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentRouterTest {

    @Test
    public void codesAndPathTypesOpenTheirModulesScreens() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // A plain Activity serves as host; only the intents it is asked to start are inspected.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ModuleRouteCode.go(host, 17, "88");
        Intent seller = shadowOf(host).getNextStartedActivity();
        assertEquals(SellerDetailActivity.class.getName(), seller.getComponent().getClassName());
        // String.valueOf lets the check pass whether merchant_id was stored as a string or as a
        // number.
        assertEquals("88", String.valueOf(seller.getExtras().get("merchant_id")));

        ModuleRouteCode.go(host, 34, "1001");
        Intent order = shadowOf(host).getNextStartedActivity();
        assertEquals(EnsureOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", String.valueOf(order.getExtras().get("order_no")));

        // The path is taken from the enum, not written out, so the test follows whatever path
        // "logisticsIndex" maps to; the extra is null.
        IntentRouter.go(host, PathRoute.getEnum("logisticsIndex").getPath(), null);
        assertEquals(LogisticsHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ModuleRouteCode.go(host, 42, "1");
        ModuleRouteCode.go(host, -1, "1");
        // One null check covers both calls: every earlier start was already read off, so anything
        // codes 42 or -1 started would surface here.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
