/*
 * Drives the defeat-revisit settings screen. It loads the saved settings, ticks the need-revisit
 * box and picks the first type from the dialog that opens. It then checks that a save with no days
 * is refused by toast, and that a save with 7 days posts the type and the days and finishes the
 * activity.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.preference.DefeatRevisitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefeatRevisitTest {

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
    public void aDefeatRevisitNeedsItsTypeAndDaysBeforeItIsSaved() throws Exception {
        // Both day counts come back as 0, and with that state the first save below must be
        // refused.
        backend.put("v1/dms/revisit/defeatSetting.json", "{\"sellerDays\":0,\"managerDays\":0}");
        DefeatRevisitActivity activity = Robolectric.buildActivity(DefeatRevisitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefeatRevisitActivity.class)).setup().get();
        // Lets the settings load settle before the checkbox is touched, so the loaded values do
        // not overwrite what the test sets.
        Screens.settle(1500);
        ((CheckBox) activity.findViewById(R.id.need_revisit_cb)).setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.recycler_main);
        // The dialog's RecyclerView creates no child rows until it has been measured and laid out,
        // so getChildAt(0) would return null without these two calls.
        types.measure(0, 0);
        types.layout(0, 0, 500, 500);
        // Row 0 must show as 销售 in the type field and be sent as Fail_Seller.
        types.getChildAt(0).performClick();
        assertEquals("销售", ((TextView) activity.findViewById(R.id.revisit_type_tv)).getText().toString());

        View save = activity.findViewById(R.id.right_txt);
        save.performClick();
        // The toast uses a custom view, so its text is read from tv_toast.
        assertEquals("请输入正确回访时间", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.revisit_time_et)).setText("7");
        save.performClick();
        // The activity finishes only after the save answers, so the request is awaited before
        // finishing is checked.
        Screens.await(backend, "v1/dms/revisit/saveDefeat.json");
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/dms/revisit/saveDefeat.json").get(0);
        // The sent body is the failure message, so a mismatch shows exactly what was posted.
        assertTrue(sent, sent.contains("\"type\":\"Fail_Seller\"") && sent.contains("\"days\":7"));
        assertTrue(activity.isFinishing());
    }
}
