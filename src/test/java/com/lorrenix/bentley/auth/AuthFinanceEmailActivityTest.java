/*
 * Checks that the finance e-mail screen rejects a malformed address with a toast and mails the
 * letter template to a valid one. zhangwei@dealer has no dot after the @ and must be refused. With
 * .cn added, the click must post the address to sendFinanceEmail. A dialog must then show the
 * success text.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.finance.AuthFinanceEmailActivity;
import com.lorrenix.bentley.basic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthFinanceEmailActivityTest {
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
    public void theLetterTemplateIsMailedToAValidAddress() throws Exception {
        backend.put("v1/auth/sendFinanceEmail.json", "{}");
        AuthFinanceEmailActivity activity = Robolectric.buildActivity(AuthFinanceEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthFinanceEmailActivity.class)).setup().get();

        EditText email = activity.findViewById(R.id.email_text);
        email.setText("zhangwei@dealer");
        activity.findViewById(R.id.to_email).performClick();
        assertEquals("邮箱格式不正确", Screens.toast());

        email.setText("zhangwei@dealer.cn");
        activity.findViewById(R.id.to_email).performClick();
        Screens.await(backend, "v1/auth/sendFinanceEmail.json");
        assertTrue(backend.requests("v1/auth/sendFinanceEmail.json").get(0).contains("zhangwei@dealer.cn"));
        // The message is reached by position, not by id: the first child of the dialog's content
        // view, then that view's child at index 2. Reordering the dialog layout breaks both this
        // line and the next.
        Screens.until(() -> "授权委托书模版已成功发送".equals(((TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2)).getText().toString()));
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("授权委托书模版已成功发送", ((TextView) dialog.getChildAt(2)).getText().toString());
    }
}
