/*
 * Checks the auth home that opens after registration. AuthModule.openAuthAfterRegister is called
 * from a plain host activity, and the intent it starts is used to build InfoAuthActivity. While
 * the home status has no "company" object, the bank-card button must start nothing. The stub then
 * adds a company with a userId and the screen is paused and resumed. The home must query again,
 * and the same button must now open BankCardBindActivity.
 */
package com.lorrenix.bentley.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.InfoAuthActivity;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.basic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class InfoAuthActivityTest {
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
    public void theHomeAfterRegisteringShowsTheStatesAndAddsABankCardOnceTheCompanyIsKnown() throws Exception {
        // The closing brace is left off on purpose. The first reply appends just "}", and the
        // second appends ",\"company\":{...}}", so the two replies differ only in that field.
        String states = "{\"personAuth\":{\"authStatus\":0},\"companyAuth\":{\"authStatus\":20},\"financeAuth\":{\"state\":0},"
                + "\"frame\":{\"status\":1}";
        backend.put("v1/auth/queryAuthHome.json", states + "}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records activities started from the host instead of running them, so the
        // home is built from the recorded intent.
        new AuthModule().openAuthAfterRegister(host);
        ActivityController<InfoAuthActivity> controller = Robolectric.buildActivity(InfoAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        InfoAuthActivity home = controller.get();
        Screens.await(backend, "v1/auth/queryAuthHome.json");
        // The progress view turning GONE marks the home as loaded.
        Screens.until(() -> home.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        assertEquals("立即认证", ((TextView) home.findViewById(R.id.btn_person_auth)).getText().toString());
        assertEquals("添加银行卡", ((TextView) home.findViewById(R.id.tv_bank_card)).getText().toString());
        Screens.save(home, "auth_home");

        home.findViewById(R.id.btn_bank_card).performClick();
        // Without a company in the reply, the click starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        backend.put("v1/auth/queryAuthHome.json", states + ",\"company\":{\"userId\":\"8\"}}");
        // Resuming must trigger a second query. The wait below needs more than one recorded
        // request and the progress view gone again before the button is clicked.
        controller.pause().resume();
        Screens.until(() -> backend.requests("v1/auth/queryAuthHome.json").size() > 1 && home.findViewById(R.id.progress_view).getVisibility() == android.view.View.GONE);
        home.findViewById(R.id.btn_bank_card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BankCardBindActivity.class.getName(), next.getComponent().getClassName());
    }
}
