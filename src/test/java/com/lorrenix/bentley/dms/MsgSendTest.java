/*
 * Checks that the message screen refuses to send an empty text, and that it passes a typed text
 * and every chosen client's number to the device's messaging app through a SENDTO intent instead
 * of sending the message itself. Two contacts go in on the launching intent. The test clicks the
 * title-bar action twice, first empty and then filled, and reads the outcome from the toast and
 * from the next started activity.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.msm.MsgSendActivity;
import com.lorrenix.bentley.dms.domain.ClueContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgSendTest {

    @Test
    public void aMessageGoesToTheChosenClientsThroughTheDevice() {
        // AppContext needs the Robolectric application before any activity is built.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        ArrayList<ClueContact> senders = new ArrayList<>();
        for (String mobile : new String[]{"13800000001", "13800000002"}) {
            ClueContact contact = new ClueContact();
            // substring(10) of an eleven-digit number keeps only its last digit, so "13800000001"
            // gives a name ending in "1".
            contact.name = "客户" + mobile.substring(10);
            contact.mobile = mobile;
            senders.add(contact);
        }
        MsgSendActivity activity = Robolectric.buildActivity(MsgSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgSendActivity.class).putParcelableArrayListExtra("sender", senders)).setup().get();
        // With no text typed yet, the click must stop at a toast and start nothing.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("请输入短信内容", Screens.toast());

        ((EditText) activity.findViewById(R.id.edit_msg_content)).setText("新车到店，欢迎试驾");
        activity.findViewById(R.id.right_txt).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The numbers appear in the order the contacts were put into the extra, joined by
        // semicolons.
        assertEquals("smsto:13800000001;13800000002", sms.getData().toString());
        assertEquals("新车到店，欢迎试驾", sms.getStringExtra("sms_body"));
    }
}
