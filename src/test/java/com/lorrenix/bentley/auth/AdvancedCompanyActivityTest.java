/*
 * Walks the advanced certification flow: first the face step, then the company step, both against
 * a BackendStub. Since @Config uses a plain Application, setUp gives AppContext the Robolectric
 * application. The typed company name is sent to the check endpoint. A risky answer must leave the
 * name row absent, while a passing one fills that row and lets the flow go on to the completed
 * step. Setting up the completed step must post one completion request.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompanyActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompletedActivity;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedFaceActivity;
import com.lorrenix.bentley.auth.data.domain.ConditionInfo;
import com.lorrenix.bentley.basic.AppContext;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedCompanyActivityTest {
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
    public void theCheckedCompanyLeadsToTheCompletedStep() throws Exception {
        // The face scan needs the vendor's licence, which the stand-in refuses.
        AdvancedFaceActivity face = Robolectric.buildActivity(AdvancedFaceActivity.class,
                AdvancedFaceActivity.createIntent(RuntimeEnvironment.getApplication(), new ConditionInfo("from_finance"))).setup().get();
        // The scan click must end in the refusal toast; until waits for it and the assert then
        // checks the text.
        face.findViewById(R.id.btn_scan).performClick();
        Screens.until(() -> "授权失败，请联系客服".equals(Screens.toast()));
        assertEquals("授权失败，请联系客服", Screens.toast());

        // All three replies are set before the company screen is built, so any request it makes on
        // creation already finds its answer; Screens.settle(500) follows the build.
        backend.put("v1/auth/queryCompanyAuth.json", "{\"status\":0}");
        backend.put("v1/company/checkCompany.json", "{\"status\":0,\"risky\":true}");
        backend.put("v1/auth/completeAdvanced.json", true);
        AdvancedCompanyActivity activity = Robolectric.buildActivity(AdvancedCompanyActivity.class,
                AdvancedCompanyActivity.createIntent(RuntimeEnvironment.getApplication(), false, "from_finance")).setup().get();
        Screens.settle(500);

        ((EditText) activity.findViewById(R.id.et_company_name)).setText("上海一号汽车贸易有限公司");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.await(backend, "v1/company/checkCompany.json");
        // The typed name must appear in the body of the first check request.
        assertTrue(backend.requests("v1/company/checkCompany.json").get(0).contains("上海一号汽车贸易有限公司"));
        // With status 0 and risky true, the name view is not found at all, so findViewById returns
        // null.
        assertNull(activity.findViewById(R.id.tv_companyName));

        // Changing the reply to status 1 and not risky on the same screen makes the second check
        // pass, and the name view then shows the typed name.
        backend.put("v1/company/checkCompany.json", "{\"status\":1,\"risky\":false}");
        activity.findViewById(R.id.right_txt).performClick();
        Screens.until(() -> "上海一号汽车贸易有限公司".equals(((TextView) activity.findViewById(R.id.tv_companyName)).getText().toString()));
        assertEquals("上海一号汽车贸易有限公司", ((TextView) activity.findViewById(R.id.tv_companyName)).getText().toString());
        activity.findViewById(R.id.btn_next).performClick();
        // 2000 bounds the wait for the next intent. The completed screen is built from it, and
        // building it alone must send exactly one completion request.
        Intent next = Screens.waitForNext(activity, 2000);
        assertEquals(AdvancedCompletedActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AdvancedCompletedActivity.class, next).setup();
        Screens.await(backend, "v1/auth/completeAdvanced.json");
        assertEquals(1, backend.requests("v1/auth/completeAdvanced.json").size());
    }
}
