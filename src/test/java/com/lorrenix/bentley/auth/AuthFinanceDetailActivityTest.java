/*
 * Opens the finance certification detail for an application still in review, then checks what it
 * shows and how it is withdrawn. The detail reply carries enterpriseId 3021, which must reach the
 * cert-info query. The checks run once the note shows the in-review text. Fields are read through
 * ItemChoose.getContent and view visibility. The cancel button must post updateAuth with authlevel
 * 3, and the screen must then finish.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.finance.AuthFinanceDetailActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthFinanceDetailActivityTest {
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
    public void aProxysApplicationInReviewIsShownAndRevoked() throws Exception {
        // The proxy's papers are on file; no legal person's ID card was sent.
        backend.put("v1/auth/queryAuthDetail.json", "{\"detailData\":{\"enterpriseId\":3021,\"status\":10,\"legalPerson\":false,"
                + "\"authorizationUrl\":\"http://127.0.0.1/a.jpg\",\"agentCertUrls\":\"http://127.0.0.1/f.jpg;http://127.0.0.1/b.jpg\","
                + "\"businessLicenseUrl\":\"http://127.0.0.1/l.jpg\",\"multiCertInOne\":true}}");
        // Empty replies are set for the cert-info and update endpoints; the values checked on
        // screen all come from the detail reply.
        backend.put("v1/auth/queryCertInfo.json", "{}");
        backend.put("v1/auth/updateAuth.json", "{}");
        AuthFinanceDetailActivity activity = Robolectric.buildActivity(AuthFinanceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthFinanceDetailActivity.class)).setup().get();
        Screens.await(backend, "v1/auth/queryCertInfo.json");
        Screens.until(() -> "审核中".equals(((TextView) activity.findViewById(R.id.tv_note)).getText().toString()));

        assertTrue(backend.requests("v1/auth/queryCertInfo.json").get(0).contains("\"enterpriseId\":3021"));
        // The detail has legalPerson false and multiCertInOne true, and the applicant and
        // licence-type rows are expected to reflect those two flags.
        assertEquals("代理人", ((ItemChoose) activity.findViewById(R.id.choose_applicant)).getContent());
        assertEquals("多证合一", ((ItemChoose) activity.findViewById(R.id.choose_license_type)).getContent());
        // With no legal person in the application, the legal-person ID section and the separate
        // tax register picker must both be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_legal_cert).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cp_tax_register).getVisibility());
        assertEquals("审核中", ((TextView) activity.findViewById(R.id.tv_note)).getText().toString());

        TextView cancel = activity.findViewById(R.id.btn_cancel);
        assertEquals("撤销申请", cancel.getText().toString());
        cancel.performClick();
        Screens.await(backend, "v1/auth/updateAuth.json");
        // isFinishing is polled only after the update request has been awaited; the body of that
        // request must carry authlevel 3.
        Screens.until(activity::isFinishing);
        assertTrue(backend.requests("v1/auth/updateAuth.json").get(0).contains("\"authlevel\":3"));
        assertTrue(activity.isFinishing());
    }
}
