/*
 * Opens the pocket home page with a personal account opened and a corporate account not opened. It
 * checks the corporate status label, then taps the personal entry and checks that this opens the
 * web page for the personal account. The account state reply is set before the activity is built,
 * because the label waited on is filled from that reply.
 */
package com.lorrenix.bentley.pay;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basicbiz.browser.WebActivity;
import com.lorrenix.bentley.pay.activity.pocket.PocketActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PocketTest {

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
    public void anOpenedPersonalAccountOpensItsHomePage() throws Exception {
        // With personalAccount 1 and corpAccount 0, the corporate label must read the not-opened
        // text waited for below.
        backend.put("v1/pocket/queryAccountInfoState.json", "{\"personalAccount\":1,\"corpAccount\":0,\"dpSwitch\":1,\"version\":1}");
        PocketActivity activity = Robolectric.buildActivity(PocketActivity.class,
                PocketActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        Screens.until(() -> "未开户".equals(((TextView) activity.findViewById(R.id.tv_company_status)).getText().toString()));

        assertEquals("未开户", ((TextView) activity.findViewById(R.id.tv_company_status)).getText().toString());
        Screens.save(activity, "pay_pocket");
        activity.findViewById(R.id.view_personal).performClick();
        // getNextStartedActivity returns and removes the intent that the click started, so it can
        // be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The URL must point at payCenter/saveIndex and carry accountType=0, the value used here
        // for the personal account.
        assertTrue(url, url.contains("payCenter/saveIndex") && url.contains("accountType=0"));
    }
}
