/*
 * Follows the letter form's company row into the company search and back. An empty search answer
 * must show the tip view. A second answer with one company fills the list, and clicking that row
 * must close the search and write the company name into the form's row. The search screen is built
 * from the intent the form started, and the search is driven only by setting the text of the name
 * field.
 */
package com.lorrenix.bentley.finance;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.finance.activity.LetterApplyActivity;
import com.lorrenix.bentley.finance.activity.SelectCompanyActivity;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectCompanyTest {

    /**
     * A new stub per test, stopped afterwards, so the two search answers set here stay within this
     * test.
     */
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
    public void theSearchedCompanyGoesBackToTheLetterForm() throws Exception {
        backend.put("v1/finance/signInfo.json", "{\"signId\":\"S1\"}");
        backend.put("v1/pickLetter/searchCompany.json", "[]");
        LetterApplyActivity apply = Robolectric.buildActivity(LetterApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LetterApplyActivity.class)).setup().get();
        // Lets the form's start-up call finish before the company row is clicked.
        Screens.settle(1000);
        apply.findViewById(R.id.ic_take_car_company).performClick();
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(SelectCompanyActivity.class.getName(), next.getComponent().getClassName());

        SelectCompanyActivity select = Robolectric.buildActivity(SelectCompanyActivity.class, next).setup().get();
        EditText name = select.findViewById(R.id.company_name);
        name.setText("无此公司");
        // Setting the text alone triggers the search, so the test waits for both a recorded
        // request and the tip becoming visible.
        Screens.until(() -> !backend.requests("v1/pickLetter/searchCompany.json").isEmpty() && select.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, select.findViewById(R.id.tip).getVisibility());

        backend.put("v1/pickLetter/searchCompany.json", "[{\"id\":8,\"name\":\"北京物流有限公司\"}]");
        // The leading and trailing spaces are stripped, so the second request carries exactly
        // "北京物流".
        name.setText(" 北京物流 ");
        Screens.until(() -> backend.requests("v1/pickLetter/searchCompany.json").size() > 1 && Screens.shows(Screens.laidOut(((PullRecycleView) select.findViewById(R.id.list)).getRecyclerView()), "北京物流有限公司"));
        // get(1) is the request for the second text, sent after the first one that returned the
        // empty result.
        assertTrue(backend.requests("v1/pickLetter/searchCompany.json").get(1).contains("\"companyName\":\"北京物流\""));
        RecyclerView list = ((PullRecycleView) select.findViewById(R.id.list)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The list is measured and laid out first so that a row exists to click.
        list.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        // The test delivers no activity result, so this checks that the name reaches the form from
        // the row click alone.
        assertEquals("北京物流有限公司", ((ItemChoose) apply.findViewById(R.id.ic_take_car_company)).getContent());
    }
}
