/*
 * Tests picking a message template from the list screen. The list JSON groups models into
 * categories. Each test waits for a model's content to show, taps the row holding it, and reads
 * the activity result. Without the has_model extra, a tap returns the model as a parcel with
 * RESULT_OK. With it, a confirm dialog appears first, and declining it and then backing out leaves
 * RESULT_CANCELED.
 */
package com.lorrenix.bentley.dms;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.msm.MsgListActivity;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgListTest {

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
    public void aTemplateFromTheListIsPicked() throws Exception {
        // A second category with an empty models list is included, and the filled one must still
        // be shown.
        backend.put("v1/dms/msgModel/list.json", "{\"categories\":[{\"type\":1,\"name\":\"节日问候\","
                + "\"models\":[{\"msgId\":3,\"title\":\"春节\",\"content\":\"新春快乐\"}]},{\"type\":2,\"name\":\"空分类\",\"models\":[]}]}");
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class)).setup().get();
        // findViewById returns the first tv_content, which here belongs to the only model.
        Screens.until(() -> "新春快乐".equals(((TextView) activity.findViewById(R.id.tv_content)).getText().toString()));

        TextView content = activity.findViewById(R.id.tv_content);
        // The content text's parent is the row that takes the tap below.
        assertEquals("新春快乐", content.getText().toString());
        ((android.view.View) content.getParent()).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked model comes back as a parcel under model and is matched by its title.
        assertEquals("春节", ((MsgModelDetail) shadowOf(activity).getResultIntent().getParcelableExtra("model")).title);
    }

    @Test
    public void aDeclinedOverwriteKeepsTheSendingScreensText() throws Exception {
        backend.put("v1/dms/msgModel/list.json", "{\"categories\":[{\"type\":1,\"name\":\"节日问候\","
                + "\"models\":[{\"msgId\":3,\"title\":\"春节\",\"content\":\"新春快乐\"}]}]}");
        // With has_model set, a pick opens a confirm dialog instead of returning at once.
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class).putExtra("has_model", true)).setup().get();
        Screens.until(() -> "新春快乐".equals(((TextView) activity.findViewById(R.id.tv_content)).getText().toString()));

        ((android.view.View) activity.findViewById(R.id.tv_content).getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The declined dialog set no result, so backing out is what finishes the screen.
        activity.onBackPressed();
        // The result is RESULT_CANCELED, so the caller gets no template in place of its text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
