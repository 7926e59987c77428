/*
 * Checks that the template mail dialog sends a sendEmail request only once an address is entered.
 * The activity opens with extra_type 2, and the get-file button opens the dialog. The dialog's
 * form is read by child position: the edit text at index 1 and the send button at index 2.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.EmailFileActivity;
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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailFileActivityTest {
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
    public void theEmploymentTemplateIsMailedToTheAddressGiven() throws Exception {
        EmailFileActivity activity = Robolectric.buildActivity(EmailFileActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EmailFileActivity.class).putExtra("extra_type", 2)).setup().get();
        activity.findViewById(R.id.btn_get_file).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button send = (Button) form.getChildAt(2);
        // With the address still empty, send leaves the dialog open.
        send.performClick();
        assertTrue(dialog.isShowing());

        ((EditText) form.getChildAt(1)).setText("dealer@example.com");
        send.performClick();
        // The request carries the address and the type 2 from the launch extra.
        Screens.await(backend, "v1/auth/sendEmail.json");

        String sent = backend.requests("v1/auth/sendEmail.json").get(0);
        assertTrue(sent, sent.contains("dealer@example.com") && sent.contains("\"type\":2"));
    }
}
