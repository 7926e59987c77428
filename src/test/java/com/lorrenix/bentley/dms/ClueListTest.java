package com.lorrenix.bentley.dms;

import android.app.Application;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.clue.ClueOtherActivity;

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
public class ClueListTest {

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
    public void aClientsOtherCluesAreLoadedFromTheServer() throws Exception {
        backend.put("v1/dms/clue/otherList.json",
                "{\"total\":1,\"list\":[{\"clueId\":9,\"name\":\"张先生\",\"mobile\":\"13800000000\",\"intention\":\"奥迪A4L\"}]}");
        ClueOtherActivity activity = Robolectric.buildActivity(ClueOtherActivity.class,
                ClueOtherActivity.createIntent(RuntimeEnvironment.getApplication(), 7L, 3L)).setup().get();
        Screens.settle(1500);

        String sent = backend.requests("v1/dms/clue/otherList.json").get(0);
        assertTrue(sent.contains("\"clientId\":7") && sent.contains("\"clueId\":3"));
        assertEquals("张先生", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("奥迪A4L", ((TextView) activity.findViewById(R.id.tv_intention)).getText().toString());
    }
}
