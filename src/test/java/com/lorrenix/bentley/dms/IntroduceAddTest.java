/*
 * Walks the add-introducer screen through its steps. An empty tap sends nothing. A tap with a
 * mobile queries the contact by that mobile and puts the found name into the same text field. A
 * third tap returns the name and the mobile with RESULT_OK. The contact query is stubbed on a
 * BackendStub that is restarted for each test.
 */
package com.lorrenix.bentley.dms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.customer.IntroduceAddActivity;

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
public class IntroduceAddTest {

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
    public void anIntroducerIsFoundByMobileAndReturned() throws Exception {
        backend.put("v1/dms/contact/query.json", "{\"name\":\"张三\",\"enabled\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroduceAddActivity.class);
        intent.putExtra("title", "添加介绍人");
        IntroduceAddActivity activity = Robolectric.buildActivity(IntroduceAddActivity.class, intent).setup().get();
        Screens.settle(500);
        TextView action = activity.findViewById(R.id.right_txt);
        // With nothing typed, the action keeps its next-step label and no query is sent.
        action.performClick();
        assertEquals("下一步", action.getText().toString());
        assertEquals(0, backend.requests("v1/dms/contact/query.json").size());

        ((EditText) activity.findViewById(R.id.et_content)).setText("13800001111");
        action.performClick();
        // The found name replaces the mobile in et_content. The mobile returned later must
        // therefore have been kept elsewhere by the screen.
        Screens.until(() -> "张三".equals(((EditText) activity.findViewById(R.id.et_content)).getText().toString()));
        assertTrue(backend.requests("v1/dms/contact/query.json").get(0).contains("\"mobile\":\"13800001111\""));
        assertEquals("张三", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());

        // The third tap ends the flow. Both the shown name and the earlier mobile must be in the
        // result.
        action.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", result.getStringExtra("name"));
        assertEquals("13800001111", result.getStringExtra("mobile"));
    }
}
