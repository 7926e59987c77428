/*
 * Opens the pocket cashier for pay number PN88 with a stubbed order and one stubbed pay method. It
 * checks that the order subject is shown and that confirm stays disabled until a pay method is
 * tapped. After the first method row is tapped and confirmed, the pay-method query must carry
 * accountType 0 and the password check screen must be started.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.activity.pocket.PocketCashierDeskActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketPwdVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocketCashierDeskTest {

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
    public void thePersonalAccountPaysByItsPassword() throws Exception {
        backend.put("v1/pocket/cashierDesk.json", "{\"payMount\":\"3000.00\",\"paySubject\":\"物流费\",\"endTime\":\"2026-12-31\","
                + "\"userOperateStatus\":1,\"userOperateDesc\":\"可用余额 5000.00\"}");
        // One method is stubbed, type 2 and marked in use; its row is the first child tapped
        // below.
        backend.put("v1/pocket/queryPocketPaymethod.json", "[{\"type\":2,\"inUsing\":1}]");
        PocketCashierDeskActivity activity = Robolectric.buildActivity(PocketCashierDeskActivity.class,
                PocketCashierDeskActivity.createIntent(RuntimeEnvironment.getApplication(), "PN88")).setup().get();
        // The wait covers both responses: the subject from the cashier stub and at least one
        // laid-out row from the method list.
        Screens.until(() -> "物流费".equals(((TextView) activity.findViewById(R.id.tv_pay_msg)).getText().toString()) && Screens.laidOut((RecyclerView) activity.findViewById(R.id.view_pay_type)).getChildCount() > 0);
        assertTrue(backend.requests("v1/pocket/cashierDesk.json").get(0).contains("PN88"));
        assertEquals("物流费", ((TextView) activity.findViewById(R.id.tv_pay_msg)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_sure).isEnabled());

        RecyclerView types = activity.findViewById(R.id.view_pay_type);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        types.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        // peekNextStartedActivity leaves the intent queued, so the later getNextStartedActivity
        // can still read it.
        Screens.until(() -> !backend.requests("v1/pocket/queryPocketPaymethod.json").isEmpty() && shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(backend.requests("v1/pocket/queryPocketPaymethod.json").get(0).contains("\"accountType\":0"));
        assertEquals(PocketPwdVerifyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
