/*
 * Submits the finance papers of a legal person whose person and company certifications are both at
 * status 20, and expects the bank card binding step to follow. The company name from the detail
 * reply must appear in the cert-info query. After the person section is GONE, pictures are set
 * straight on the pickers by picture, with no upload. Submitting without the organisation code
 * must stop with a toast. With all five pictures, the body must carry legal 1, the joined ID card
 * URLs and the company name.
 */
package com.lorrenix.bentley.auth;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.auth.activity.card.BankCardBindActivity;
import com.lorrenix.bentley.auth.activity.finance.AuthFinanceSubmitActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicWithExView;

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
public class AuthFinanceSubmitActivityTest {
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
    public void theLegalPersonsPapersAreSubmittedThenTheCardIsBound() throws Exception {
        // Person and company are certified; the company's licences are still to be sent.
        backend.put("v1/auth/queryAuthDetail.json", "{\"personAuth\":{\"authStatus\":20},"
                + "\"companyAuth\":{\"authStatus\":20,\"companyName\":\"上海一号汽车贸易有限公司\"}}");
        backend.put("v1/auth/queryCertInfo.json", "{\"licenseVerified\":false,\"businessLicense\":false}");
        // The submit reply is given as the number 1 rather than JSON text.
        backend.put("v1/auth/submitFinanceAuth.json", 1);
        // As the finance detail opens it after "重新认证" as 法人.
        AuthFinanceSubmitActivity activity = Robolectric.buildActivity(AuthFinanceSubmitActivity.class,
                AuthFinanceSubmitActivity.newIntent(RuntimeEnvironment.getApplication(), null, true)).setup().get();
        Screens.await(backend, "v1/auth/queryCertInfo.json");
        // The wait ends once view_person is GONE, which the test uses as the sign that the detail
        // reply has been applied.
        Screens.until(() -> activity.findViewById(R.id.view_person).getVisibility() == android.view.View.GONE);
        assertTrue(backend.requests("v1/auth/queryCertInfo.json").get(0).contains("上海一号汽车贸易有限公司"));

        picture(activity, R.id.cp_legal_cert_front, "front");
        picture(activity, R.id.cp_legal_cert_back, "back");
        picture(activity, R.id.cp_business_license, "license");
        activity.findViewById(R.id.btn_submit).performClick();
        // Front, back and licence are not enough: the toast names the organisation code as the
        // first missing picture.
        assertEquals("请上传组织机构代码证", Screens.toast());

        picture(activity, R.id.cp_organization_code, "org");
        picture(activity, R.id.cp_tax_register, "tax");
        activity.findViewById(R.id.btn_submit).performClick();
        // 3000 bounds the wait for the binding screen's intent; the request body is read after
        // that.
        Intent next = Screens.waitForNext(activity, 3000);
        String sent = backend.requests("v1/auth/submitFinanceAuth.json").get(0);
        assertTrue(sent, sent.contains("\"legal\":1") && sent.contains("front.jpg;http://127.0.0.1/back.jpg")
                && sent.contains("license.jpg") && sent.contains("tax.jpg") && sent.contains("上海一号汽车贸易有限公司"));
        assertEquals(BankCardBindActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void picture(AuthFinanceSubmitActivity activity, int id, String name) {
        ImageItem item = new ImageItem();
        item.url = "http://127.0.0.1/" + name + ".jpg";
        ((ChoosePicWithExView) activity.findViewById(id)).setImg(item);
    }
}
