/*
 * Runs the comment list screen under Robolectric against a stubbed backend and checks that the
 * first page is requested and that its one comment is shown. Each test gets a fresh backend,
 * started after AppContext is given the Robolectric application and stopped afterwards.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.clue.CommentListActivity;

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
public class CommentListTest {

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
    public void theCommentsTheServerSendsAreListed() throws Exception {
        // The canned body nests the list under data.content.list, and the one entry's content is
        // the text the view must end up showing.
        backend.put("v1/dms/comment/list.json",
                "{\"data\":{\"content\":{\"list\":[{\"id\":7,\"userName\":\"王经理\",\"content\":\"明天回访\"}]}}}");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)).setup().get();
        // Waits on the bound text rather than on the request, so the assertions below run only
        // once the response has reached the view.
        Screens.until(() -> "明天回访".equals(((TextView) activity.findViewById(R.id.tv_content)).getText().toString()));

        // The first list request must begin at start 0, the first page.
        assertTrue(backend.requests("v1/dms/comment/list.json").get(0).contains("\"start\":0"));
        assertEquals("明天回访", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
