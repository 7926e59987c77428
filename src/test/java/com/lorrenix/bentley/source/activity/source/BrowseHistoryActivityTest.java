/*
 * Checks that the browse-history screen, started through its static start helper with a car id and
 * a tag-set id, asks the backend for that car's viewers and lists them. Setup points the app
 * context at the Robolectric application, starts the backend, and signs in a user with a session
 * id. Teardown stops the backend and clears the session, so every test begins signed in against an
 * empty backend.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BrowseHistoryActivityTest {

    /**
     * Backend path both stubbed with the viewer list and read back to inspect the request the
     * screen sent.
     */
    private static final String VIEWS = "v1/car/viewList.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void theViewersOfAnOwnCarAreListed() throws Exception {
        // The first viewer has a realName and is looked up as name and corp joined by a newline.
        // The second has only corpName and is looked up by that text alone.
        backend.put(VIEWS, "[{\"realName\":\"张三\",\"corpName\":\"华东车行\",\"accessTime\":\"12-15 10:20\"},"
                + "{\"corpName\":\"西湖汽贸\",\"accessTime\":\"12-15 09:00\"}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start is given the host activity, car id 88 and tag-set id 5. The next line takes the
        // intent it launched and builds the screen from it, so the extras reach the screen exactly
        // as start wrote them.
        BrowseHistoryActivity.start(host, 88L, 5L);
        Activity activity = Robolectric.buildActivity(BrowseHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The list fills after the backend answers. Nothing below is checked until both rows are
        // found, each lookup treating null as not yet shown.
        Screens.until(() -> ListSkuActivityTest.row(((PullRecycleView) activity.findViewById(R.id.view_recycler)).getRecyclerView(), "西湖汽贸") != null && ListSkuActivityTest.row(((PullRecycleView) activity.findViewById(R.id.view_recycler)).getRecyclerView(), "张三\n华东车行") != null);

        String sent = backend.requests(VIEWS).get(0);
        // carId and activityTagSetId echo the two values given to start. The test passes no type,
        // so type 1 comes from the screen itself.
        assertTrue(sent, sent.contains("\"carId\":88") && sent.contains("\"activityTagSetId\":5") && sent.contains("\"type\":1"));
        PullRecycleView list = activity.findViewById(R.id.view_recycler);
        assertNotNull(ListSkuActivityTest.row(list.getRecyclerView(), "张三\n华东车行"));
        assertNotNull(ListSkuActivityTest.row(list.getRecyclerView(), "西湖汽贸"));
        // Saved only after the rows are asserted. Native graphics mode lets the views draw real
        // pixels for the saved image.
        Screens.save(activity, "source_browse_history");
    }
}
