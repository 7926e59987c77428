/*
 * Checks the message template editor. With content but no title, the finish tap gives a
 * title-empty toast. Once a title is typed, the tap posts title and content to the add endpoint
 * and the screen finishes.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.msm.MsgEditActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgEditTest {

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
    public void aNewTemplateNeedsATitleAndIsThenSent() throws Exception {
        MsgEditActivity activity = Robolectric.buildActivity(MsgEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgEditActivity.class)).setup().get();
        View finish = activity.findViewById(R.id.right_txt);
        ((EditText) activity.findViewById(R.id.edit_msg_content)).setText("您好，新车已到店");
        // Content alone is not enough: the title check fails, and the toast is read from its
        // tv_toast view.
        finish.performClick();
        assertEquals("模板标题为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_title)).setText("到店提醒");
        finish.performClick();
        // The request is awaited before finishing is polled, so the body read below has already
        // been recorded.
        Screens.await(backend, "v1/dms/msgModel/add.json");
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/dms/msgModel/add.json").get(0);
        // get(0) must be the titled submit, which also shows that the first, untitled tap did not
        // post.
        assertTrue(sent.contains("\"title\":\"到店提醒\"") && sent.contains("\"content\":\"您好，新车已到店\""));
        assertTrue(activity.isFinishing());
    }
}
