/*
 * Fills in the pick-up letter form and follows it to the result screen. Car ids 5 and 6 come in on
 * the launching intent, the company arrives as a CompanyInfo posted on the RxBus, and the name,
 * mobile number and ID number are typed into the form's compound rows. The first submit leaves out
 * the ID number so that validation triggers. The backend answers the apply call with the new
 * letter's id, which must be passed on to the result screen.
 */
package com.lorrenix.bentley.finance;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.finance.activity.LetterApplyActivity;
import com.lorrenix.bentley.finance.activity.LetterResultActivity;
import com.lorrenix.bentley.finance.model.CompanyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LetterApplyTest {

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
    public void theLetterIsAppliedForTheChosenCarsAndCompany() throws Exception {
        backend.put("v1/finance/signInfo.json", "{\"signId\":\"S1\"}");
        // A bare 12 is the answer to the apply call, later read back as the pickletterid extra.
        backend.put("v1/pickLetter/apply.json", 12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterApplyActivity.class)
                .putIntegerArrayListExtra("letter_select_car_info_result", new ArrayList<>(Arrays.asList(5, 6)));
        LetterApplyActivity activity = Robolectric.buildActivity(LetterApplyActivity.class, intent).setup().get();
        // Lets the sign-info call made at start-up finish before the form is filled in.
        Screens.settle(1500);

        ((ItemChoose) activity.findViewById(R.id.ic_pick_date)).setContent("2026-12-20");
        Screens.save(activity, "finance_letter_apply");
        // The company row is clicked first, as it would be to open the picker, and only then is
        // the event posted.
        activity.findViewById(R.id.ic_take_car_company).performClick();
        CompanyInfo company = new CompanyInfo();
        company.id = 8;
        company.name = "北京物流有限公司";
        RxBus.getInstance().post(company);
        type(activity, R.id.se_picker_name, "李四");
        type(activity, R.id.se_picker_mobile, "13900000000");
        activity.findViewById(R.id.btn_submit).performClick();
        // This toast uses a custom view, so its text is read from tv_toast inside that view.
        assertEquals("请输入身份证号码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        type(activity, R.id.se_picker_no, "110101199001011234");
        activity.findViewById(R.id.btn_submit).performClick();
        Screens.await(backend, "v1/pickLetter/apply.json");
        // The result screen starts only after the apply call answers, so the test waits for it.
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String sent = backend.requests("v1/pickLetter/apply.json").get(0);
        // The integer list from the intent reaches the request as "[5,6]", in its original order.
        assertTrue(sent, sent.contains("李四") && sent.contains("110101199001011234") && sent.contains("2026-12-20") && sent.contains("[5,6]"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LetterResultActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion instead of passing it.
        assertEquals(12, next.getIntExtra("pickletterid", 0));
    }

    /**
     * Form fields are compound views, so the text goes into the EditText with id et_content inside
     * the row found by id.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id).findViewById(R.id.et_content)).setText(text);
    }
}
