/*
 * Exercises four preference and protocol screens against a BackendStub restarted for every test.
 * Each test stubs the loads a screen makes on start, taps the top-right save or agree action, and
 * reads the posted JSON back from the stub. The form tests first save with a value missing and
 * expect a toast. Success is judged by the body contents and by the activity finishing, which is
 * polled only after the request has been awaited.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.apply.DmsProtocolActivity;
import com.lorrenix.bentley.dms.activity.preference.ParamsSettingActivity;
import com.lorrenix.bentley.dms.activity.preference.RevisitActivity;
import com.lorrenix.bentley.dms.activity.preference.SourceAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsPreferenceTest {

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
    public void agreeingToTheProtocolSendsTheAgreementAndReturnsOk() throws Exception {
        // Puts 85 spaces ahead of the HTML. The check below therefore needs the paragraph tags
        // removed and the leading spaces trimmed.
        String text = new String(new char[85]).replace('\0', ' ') + "<p>协议正文</p>";
        backend.put("v1/dms/protocol/detail.json", "{\"content\":\"" + text + "\"}");
        DmsProtocolActivity activity = Robolectric.buildActivity(DmsProtocolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsProtocolActivity.class)).setup().get();
        Screens.until(() -> "协议正文".equals(((TextView) activity.findViewById(R.id.tv_protocol_detail)).getText().toString().trim()));
        assertEquals("协议正文", ((TextView) activity.findViewById(R.id.tv_protocol_detail)).getText().toString().trim());

        activity.findViewById(R.id.right_txt).performClick();
        // The agree request is awaited before finishing is polled, and exactly one such request
        // must have been sent.
        Screens.await(backend, "v1/dms/protocol/agree.json");
        Screens.until(activity::isFinishing);
        assertEquals(1, backend.requests("v1/dms/protocol/agree.json").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewSourceIsSavedAndABlankOneIsNot() throws Exception {
        SourceAddActivity activity = Robolectric.buildActivity(SourceAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SourceAddActivity.class)).setup().get();
        View save = activity.findViewById(R.id.right_txt);
        // Saving with an empty name must give a toast. The size check that follows proves no add
        // request went out.
        save.performClick();
        Screens.settle(500);
        assertEquals("请输入来源名称", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        assertEquals(0, backend.requests("v1/dms/source/add.json").size());

        ((EditText) activity.findViewById(R.id.source_add_text)).setText("车展");
        save.performClick();
        Screens.await(backend, "v1/dms/source/add.json");
        Screens.until(activity::isFinishing);
        // The typed name travels as the name field of the add body.
        assertTrue(backend.requests("v1/dms/source/add.json").get(0).contains("\"name\":\"车展\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewUserRevisitNeedsItsDaysBeforeItIsSaved() throws Exception {
        backend.put("v1/dms/revisit/query.json", "{}");
        RevisitActivity activity = Robolectric.buildActivity(RevisitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RevisitActivity.class)).setup().get();
        Screens.settle(1500);
        ((CheckBox) activity.findViewById(R.id.need_revisit_cb)).setChecked(true);
        View save = activity.findViewById(R.id.right_txt);
        // The revisit box checked just above makes the days field required, so this save fails
        // with the revisit-time toast.
        save.performClick();
        assertEquals("请输入正确的回访时间", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.revisit_time_et)).setText("3");
        save.performClick();
        Screens.await(backend, "v1/dms/revisit/save.json");
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/dms/revisit/save.json").get(0);
        // The 3 days come back inside an entry named with the first-revisit label, next to type 1
        // and enabled 1.
        assertTrue(sent.contains("\"type\":1") && sent.contains("\"enabled\":1") && sent.contains("{\"name\":\"首次回访\",\"days\":3}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followRevisitDaysAreSetFromTheParamsScreen() throws Exception {
        backend.put("v1/dms/protocol/status.json", "{\"agreed\":false}");
        backend.put("v1/dms/revisit/followSetting.json", "{}");
        ParamsSettingActivity params = Robolectric.buildActivity(ParamsSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParamsSettingActivity.class)).setup().get();
        Screens.settle(1500);
        // The follow screen is reached from this row. The captured intent is used to build it, so
        // it gets whatever extras the row passes.
        params.findViewById(R.id.item_follow_revisit).performClick();
        Intent follow = shadowOf(params).getNextStartedActivity();
        android.app.Activity activity = Robolectric.buildActivity(com.lorrenix.bentley.dms.activity.preference.FollowRevisitActivity.class, follow).setup().get();
        Screens.settle(1500);

        View save = activity.findViewById(R.id.right_txt);
        ((EditText) activity.findViewById(R.id.h_time_et)).setText("1");
        // Only the H field has a value, so the blank A, B and C fields make this save fail.
        save.performClick();
        assertEquals("请输入正确的回访时间", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.a_time_et)).setText("3");
        ((EditText) activity.findViewById(R.id.b_time_et)).setText("7");
        ((EditText) activity.findViewById(R.id.c_time_et)).setText("15");
        save.performClick();
        Screens.await(backend, "v1/dms/revisit/saveFollow.json");
        String sent = backend.requests("v1/dms/revisit/saveFollow.json").get(0);
        // Each level's days go out as a type and days pair, for example H_Level with 1 and C_Level
        // with 15. switchOn is 0, and the test touches no switch.
        assertTrue(sent.contains("{\"type\":\"H_Level\",\"days\":1}") && sent.contains("{\"type\":\"C_Level\",\"days\":15}") && sent.contains("\"switchOn\":0"));
    }
}
