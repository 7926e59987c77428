/*
 * Covers the pick-up letter list and detail screens: opening a listed letter, confirming it with
 * an SMS code, retrying after a wrong code, and reloading the list on a new intent. The list and
 * detail screens are built separately, with the detail screen built from the intent the list
 * started. Each screen reads its data from the stubbed backend, and a successful confirmation
 * posts the code and returns to the list. The stub indexes recorded requests in the order they
 * arrived, which the retry test relies on.
 */
package com.lorrenix.bentley.finance;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.finance.activity.LetterDetailActivity;
import com.lorrenix.bentley.finance.activity.LetterListActivity;
import com.lorrenix.bentley.finance.adapter.LetterListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetterDetailTest {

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
    public void aListedLetterIsConfirmedWithTheSmsCode() throws Exception {
        backend.put("v1/pickLetter/list.json", "{\"data\":[{\"id\":12,\"name\":\"李四\",\"status\":\"待确认\",\"time\":\"2026-12-15\"}]}");
        backend.put("v1/pickLetter/detail.json", "{\"data\":{\"id\":12,\"name\":\"李四\",\"phone\":\"13900000000\",\"status\":\"待确认\",\"canOperate\":true,\"canCancel\":true}}");
        LetterListActivity list = Robolectric.buildActivity(LetterListActivity.class,
                LetterListActivity.newIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        // Waits for the row text, which appears only once the asynchronous list load has been
        // bound and laid out.
        Screens.until(() -> Screens.shows(Screens.laidOut(((PullRecycleView) list.findViewById(R.id.rv_letter_list)).getRecyclerView()), "李四"));
        RecyclerView rows = ((PullRecycleView) list.findViewById(R.id.rv_letter_list)).getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rows.getChildAt(0).performClick();

        // The test builds the detail screen itself from the intent that the click recorded,
        // waiting up to one second for that intent.
        LetterDetailActivity detail = Robolectric.buildActivity(LetterDetailActivity.class, Screens.waitForNext(list, 1000)).setup().get();
        Screens.await(backend, "v1/pickLetter/detail.json");
        Screens.until(() -> "13900000000".equals(((TextView) detail.findViewById(R.id.tv_phone)).getText().toString()));
        // The detail request carries the letter id taken from the clicked row, which is 12.
        assertTrue(backend.requests("v1/pickLetter/detail.json").get(0).contains("\"letterId\":12"));
        assertEquals("13900000000", ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        detail.findViewById(R.id.btn_submit).performClick();
        // An empty code stops at a toast, before any verify request.
        assertEquals("请输入验证码", Screens.toast());

        ((EditText) detail.findViewById(R.id.et_code)).setText("246810");
        detail.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(detail, 3000);
        assertTrue(backend.requests("v1/pickLetter/verifyCode.json").get(0).contains("\"code\":\"246810\""));
        assertEquals(LetterListActivity.class.getName(), next.getComponent().getClassName());
        // On success the screen both opens the list again and finishes itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aWrongCodeCanBeTypedAgain() throws Exception {
        backend.put("v1/pickLetter/detail.json", "{\"data\":{\"id\":12,\"name\":\"李四\",\"phone\":\"13900000000\",\"status\":\"待确认\",\"canOperate\":true,\"canCancel\":true}}");
        // The first verification fails with code 500 and this message.
        backend.putError("v1/pickLetter/verifyCode.json", "500", "验证码错误");
        LetterDetailActivity detail = Robolectric.buildActivity(LetterDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LetterDetailActivity.class).putExtra("letter_id", 12)).setup().get();
        Screens.until(() -> "13900000000".equals(((TextView) detail.findViewById(R.id.tv_phone)).getText().toString()));
        ((EditText) detail.findViewById(R.id.et_code)).setText("111111");
        detail.findViewById(R.id.btn_submit).performClick();
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        // After a failure, the submit button must still be visible and enabled so the user can
        // type the code again.
        assertTrue(detail.findViewById(R.id.btn_submit).isShown() && detail.findViewById(R.id.btn_submit).isEnabled());

        backend.put("v1/pickLetter/verifyCode.json", true);
        ((EditText) detail.findViewById(R.id.et_code)).setText("246810");
        detail.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(detail, 3000);
        // Index 1 is the second verify request, the one sent after the route was switched to true.
        assertTrue(backend.requests("v1/pickLetter/verifyCode.json").get(1).contains("\"code\":\"246810\""));
        assertEquals(LetterListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewIntentWhileRowsAreShownLoadsTheListOnce() throws Exception {
        // Builds one page of twenty letters, ids 1 to 20, with a comma before every entry except
        // the first.
        StringBuilder page = new StringBuilder("{\"data\":[");
        for (int id = 1; id <= 20; id++) {
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"李四").append(id).append("\"}");
        }
        backend.put("v1/pickLetter/list.json", page.append("]}").toString());
        ActivityController<LetterListActivity> controller = Robolectric.buildActivity(LetterListActivity.class,
                LetterListActivity.newIntent(RuntimeEnvironment.getApplication(), true)).setup();
        LetterListAdapter adapter = (LetterListAdapter) ((PullRecycleView) controller.get().findViewById(R.id.rv_letter_list)).getRecyclerView().getAdapter();
        Screens.until(() -> adapter.getDataCount() == 20);

        // Pausing, delivering a new intent and resuming reproduces the list being reopened while
        // it already shows rows.
        controller.pause().newIntent(LetterListActivity.newIntent(RuntimeEnvironment.getApplication(), true)).resume();
        // The >= lets the wait end even if rows were appended twice. The settle and the exact
        // check below then catch that case.
        Screens.until(() -> adapter.getDataCount() >= 20);
        Screens.settle(1000);
        // Exactly twenty rows shows the new intent did not add a second copy of the page.
        assertEquals(20, adapter.getDataCount());
    }
}
