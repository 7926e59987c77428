/*
 * Covers the clue screens that load from the stub: other clues for a client and clue, a seller's
 * performance over a day range, their error paths, and the more-info list built from a ClueDetail.
 * The error tests either stop the stub before building the activity or register a server error.
 * They then wait until the message shows and the latest dialog is no longer showing, so a loading
 * dialog left over the error fails them. The retry test counts two requests to show that the retry
 * asks again.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.domain.ClueDetail;
import com.lorrenix.bentley.dms.activity.clue.ClueMoreInfoActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueOtherActivity;
import com.lorrenix.bentley.dms.activity.clue.CluePerformanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
        // A single-clue reply; the first row's fields are found by id straight from the activity.
        backend.put("v1/dms/clue/otherList.json",
                "{\"total\":1,\"list\":[{\"clueId\":9,\"name\":\"张先生\",\"mobile\":\"13800000000\",\"intention\":\"奥迪A4L\"}]}");
        ClueOtherActivity activity = Robolectric.buildActivity(ClueOtherActivity.class,
                ClueOtherActivity.createIntent(RuntimeEnvironment.getApplication(), 7L, 3L)).setup().get();
        Screens.until(() -> "张先生".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));

        String sent = backend.requests("v1/dms/clue/otherList.json").get(0);
        assertTrue(sent.contains("\"clientId\":7") && sent.contains("\"clueId\":3"));
        assertEquals("张先生", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("奥迪A4L", ((TextView) activity.findViewById(R.id.tv_intention)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedLoadOfOtherCluesLeavesNoLoadingDialogOverTheError() throws Exception {
        // Stopping the stub before the activity is built makes the request fail at the connection.
        backend.stop();
        ClueOtherActivity activity = Robolectric.buildActivity(ClueOtherActivity.class,
                ClueOtherActivity.createIntent(RuntimeEnvironment.getApplication(), 7L, 3L)).setup().get();
        // The failure text must show, and the latest dialog must no longer be showing.
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "网络连接失败，点击重试") && !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(activity, "dms_clue_other_error");
    }

    @Test
    public void aServersRefusalOfOtherCluesLeavesNoLoadingDialog() throws Exception {
        // A server error with code 500 and a message; the screen shows that message.
        backend.putError("v1/dms/clue/otherList.json", "500", "列表加载失败");
        ClueOtherActivity activity = Robolectric.buildActivity(ClueOtherActivity.class,
                ClueOtherActivity.createIntent(RuntimeEnvironment.getApplication(), 7L, 3L)).setup().get();
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "列表加载失败") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aServersRefusalOfThePerformanceListShowsItsMessageAndItsRetryAsksAgain() throws Exception {
        backend.putError("v1/dms/clue/performanceList.json", "500", "列表加载失败");
        // Seller id 5 and the two day strings go into the request; the label and the 2 aren't
        // checked here.
        CluePerformanceActivity activity = Robolectric.buildActivity(CluePerformanceActivity.class,
                CluePerformanceActivity.createIntent(RuntimeEnvironment.getApplication(), "成交", 2, 5L, "2026-12-01", "2026-12-15")).setup().get();
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "列表加载失败") && !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(activity, "dms_clue_performance_error");
        // The reload button inside the error view must be shown and have a width before it is
        // clicked.
        View retry = activity.findViewById(R.id.error_view).findViewById(R.id.reload);
        assertTrue(retry.isShown() && retry.getWidth() > 0);
        retry.performClick();
        // The first load plus the retry make two requests.
        Screens.until(() -> backend.requests("v1/dms/clue/performanceList.json").size() == 2);
    }

    @Test
    public void aSellersPerformanceListCoversWholeDays() throws Exception {
        backend.put("v1/dms/clue/performanceList.json",
                "{\"total\":2,\"list\":[{\"clueId\":1,\"name\":\"李女士\"},{\"clueId\":2,\"name\":\"赵先生\"}]}");
        CluePerformanceActivity activity = Robolectric.buildActivity(CluePerformanceActivity.class,
                CluePerformanceActivity.createIntent(RuntimeEnvironment.getApplication(), "成交", 2, 5L, "2026-12-01", "2026-12-15")).setup().get();
        Screens.until(() -> "李女士".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));

        String sent = backend.requests("v1/dms/clue/performanceList.json").get(0);
        // Whole days: the start day gets 00:00:00 appended and the end day 23:59:59.
        assertTrue(sent.contains("\"minTime\":\"2026-12-01 00:00:00\"") && sent.contains("\"maxTime\":\"2026-12-15 23:59:59\"") && sent.contains("\"sellerId\":5"));
        assertEquals("李女士", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aCluesMoreInfoShowsItsIntroducer() {
        ClueDetail detail = new ClueDetail();
        detail.introducerName = "周先生";
        detail.introducerMobile = "13900000000";
        // A plain Activity serves as the caller, so the intent that start builds can be captured.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ClueMoreInfoActivity.start(caller, detail);
        Intent intent = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        ClueMoreInfoActivity activity = Robolectric.buildActivity(ClueMoreInfoActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The third row joins the introducer's name and mobile with one space.
        assertEquals("周先生 13900000000", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
    }
}
