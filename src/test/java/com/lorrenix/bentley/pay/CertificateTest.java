/*
 * Checks that the certificate picker lists the types the backend returns and hands the tapped one
 * back to its caller as the activity result. setUp gives AppContext the test application and
 * starts a fresh stub backend, which tearDown stops. The test stubs the type list, opens the
 * picker, waits for the second name to show, taps that row and reads the result intent.
 */
package com.lorrenix.bentley.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.pay.bankcard.CertificateActivity;
import com.lorrenix.bentley.pay.transfer.CertificateInfo;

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
public class CertificateTest {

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
    public void theChosenCertificateTypeIsReturned() throws Exception {
        // Two types are stubbed, so the second row (index 1) carries certificateType 2, which is
        // the value the final assertion expects back.
        backend.put("v1/bankPay/certificateTypes.json", "[{\"certificateName\":\"身份证\",\"certificateType\":1},{\"certificateName\":\"护照\",\"certificateType\":2}]");
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateActivity.class)).setup().get();
        Screens.until(() -> Screens.shows(Screens.laidOut((RecyclerView) activity.findViewById(R.id.list)), "护照"));

        RecyclerView list = activity.findViewById(R.id.list);
        // The RecyclerView is measured and laid out by hand at 1080x1920 so its rows exist as
        // children; without this getChildAt could return null instead of a row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CertificateInfo chosen = (CertificateInfo) shadowOf(activity).getResultIntent().getSerializableExtra("certificate_name_item");
        assertEquals(2, chosen.certificateType);
    }
}
