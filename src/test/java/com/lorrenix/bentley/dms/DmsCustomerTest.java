/*
 * Drives the customer more-info screen without any server. It fills the wechat and ID card
 * editors, then taps the top-right action twice: the first tap must end in a length-rule toast,
 * and the second must set a ClientInfo result.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.dms.activity.customer.CustomerMoreActivity;
import com.lorrenix.bentley.dms.domain.ClientInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsCustomerTest {

    @Before
    public void setUp() {
        // Runs before any activity is built, so app code that reaches through AppContext finds the
        // Robolectric application.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void moreInfoChecksTheIdCardAndReturnsTheContacts() {
        CustomerMoreActivity activity = Robolectric.buildActivity(CustomerMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerMoreActivity.class)).setup().get();
        ((SingleEdit) activity.findViewById(R.id.se_wechat)).setContent("wx_zhang");
        ((SingleEdit) activity.findViewById(R.id.se_id_card)).setContent("1101011990");
        // The ID card holds 10 characters, which is neither 15 nor 18, so the tap gives a toast.
        // Its text is read from the toast's own tv_toast view.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals("身份证号码必须是15位或者18位", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((SingleEdit) activity.findViewById(R.id.se_id_card)).setContent("110101199001011234");
        // With 18 characters the number passes, so this tap sets a result instead of showing a
        // toast.
        activity.findViewById(R.id.right_txt).performClick();
        ClientInfo info = (ClientInfo) shadowOf(activity).getResultIntent().getSerializableExtra("client_info");
        assertEquals("110101199001011234", info.idCard);
        // The wechat value comes back as the first extra contact, under the screen's own label for
        // it.
        assertEquals("微信", info.extraContacts.get(0).name);
        assertEquals("wx_zhang", info.extraContacts.get(0).value);
    }
}
