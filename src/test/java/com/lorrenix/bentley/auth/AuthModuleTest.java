/*
 * Reaches the auth home through ModuleLocator's auth module instead of a direct intent, then feeds
 * that screen its status replies. startVerify on a bare host activity must start AuthInfoActivity.
 * The finance and profile replies are set before that intent is built into a screen, so the
 * screen's first queries already find them. The test then checks the labels for person, company
 * and finance.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.AuthInfoActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthModuleTest {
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
    public void theVerifyEntryOpensTheAuthHomeWithTheStatesFromTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getAuthModule().startVerify(host);
        // The host is a plain Activity, so the intent startVerify fired is read from the host's
        // shadow.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthInfoActivity.class.getName(), started.getComponent().getClassName());

        backend.put("v1/auth/queryFinanceStatus.json", "{\"opened\":false}");
        backend.put("v1/auth/queryAuthProfile.json", "{\"person\":{\"status\":20},\"company\":{\"id\":\"8\",\"status\":0},"
                + "\"frame\":{\"status\":1},\"bankCard\":{\"enabled\":false}}");
        AuthInfoActivity activity = Robolectric.buildActivity(AuthInfoActivity.class, started).setup().get();
        // Waiting for the person button's text makes sure the profile reply has been applied
        // before all three labels are read.
        Screens.until(() -> "已认证".equals(((TextView) activity.findViewById(R.id.btn_person_auth)).getText().toString()));

        assertEquals("已认证", ((TextView) activity.findViewById(R.id.btn_person_auth)).getText().toString());
        assertEquals("立即认证", ((TextView) activity.findViewById(R.id.btn_company_auth)).getText().toString());
        // With finance not yet opened, the hint must tell the user to open a finance account
        // directly.
        assertEquals("如要发起金融业务，请直接进行金融开户", ((TextView) activity.findViewById(R.id.tv_finance_hint)).getText().toString());
    }
}
