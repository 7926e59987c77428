/*
 * Tests the report area: the seller to-do table, the seller report clue list, the recommended cars
 * list and the main report screen. Failure cases either stop the BackendStub before building a
 * screen, so calls fail at the connection, or stub a 500 error. They then poll for the error text
 * and, where checked, a closed loading dialog. Success cases stub JSON and wait for a known value
 * in a laid-out RecyclerView. They then check the request body and the cells.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.clue.ClueReportActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueTodoActivity;
import com.lorrenix.bentley.dms.activity.common.DmsRecommendActivity;
import com.lorrenix.bentley.dms.activity.report.DmsReportActivity;
import com.lorrenix.bentley.dms.activity.report.SaleTodoActivity;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmsReportTest {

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
    public void aSellersTodoCountOpensThatSlotsTodos() throws Exception {
        // Each seller has six values. The only 7 is at index 2 of the second seller, id 6, so a
        // cell showing 7 must belong to that seller and that slot.
        backend.put("v1/dms/report/sellerTodo.json", "[{\"id\":5,\"name\":\"王销售\",\"values\":[1,2,3,4,5,6]},{\"id\":6,\"name\":\"赵销售\",\"values\":[0,0,7,0,0,0]}]");
        SaleTodoActivity activity = Robolectric.buildActivity(SaleTodoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleTodoActivity.class)).setup().get();
        Screens.until(() -> "7".equals(((TextView) Screens.laidOut((RecyclerView) activity.findViewById(R.id.rv_table)).getLayoutManager().findViewByPosition(5)).getText().toString()));

        RecyclerView table = activity.findViewById(R.id.rv_table);
        // Measuring the table and laying it out at 1080 by 1920 gives findViewByPosition children
        // to return.
        table.measure(0, 0);
        table.layout(0, 0, 1080, 1920);
        TextView cell = (TextView) table.getLayoutManager().findViewByPosition(5);
        assertEquals("7", cell.getText().toString());
        cell.performClick();

        Intent todo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClueTodoActivity.class.getName(), todo.getComponent().getClassName());
        // The title joins the seller's name with the slot's label, and the seller id travels as a
        // long.
        assertEquals("赵销售的明天上午", todo.getStringExtra("title"));
        assertEquals(6L, todo.getLongExtra("seller_id", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedLoadOfASellersReportCluesLeavesNoLoadingDialogOverTheError() throws Exception {
        // Stopping the stub before the screen is built makes the first clue load fail with a
        // network error.
        backend.stop();
        ClueReportActivity activity = Robolectric.buildActivity(ClueReportActivity.class, ClueReportActivity.createSellerIntent(
                RuntimeEnvironment.getApplication(), "王销售的线索", 1, 5L, -1, 0L, "2026-12-01", "2026-12-31")).setup().get();
        // The condition reads the latest dialog, so it relies on a loading dialog having been
        // shown. That dialog must be closed once the error text is on screen.
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "网络连接失败，点击重试") && !ShadowDialog.getLatestDialog().isShowing());
        Screens.save(activity, "dms_clue_report_error");
    }

    @Test
    public void aServersRefusalOfASellersReportCluesLeavesNoLoadingDialog() throws Exception {
        // Here the connection works but the server refuses. Its message is shown, and the dialog
        // must still end up closed.
        backend.putError("v1/dms/clue/sellerReportList.json", "500", "列表加载失败");
        ClueReportActivity activity = Robolectric.buildActivity(ClueReportActivity.class, ClueReportActivity.createSellerIntent(
                RuntimeEnvironment.getApplication(), "王销售的线索", 1, 5L, -1, 0L, "2026-12-01", "2026-12-31")).setup().get();
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "列表加载失败") && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recommendedCarsAreListedFromTheFirstPage() throws Exception {
        backend.put("v1/dms/recommend/list.json", "{\"hasMore\":false,\"list\":[{\"id\":31,\"title\":\"宝马 3系 2023款\",\"price\":\"28.5万\",\"reason\":\"客户意向车系\"}]}");
        DmsRecommendActivity activity = Robolectric.buildActivity(DmsRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsRecommendActivity.class)).setup().get();
        Screens.until(() -> "宝马 3系 2023款".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));

        // The first page is requested with lastId -1.
        assertTrue(backend.requests("v1/dms/recommend/list.json").get(0).contains("\"lastId\":-1"));
        assertEquals("宝马 3系 2023款", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The bottom layout must be visible once the first page has loaded.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aFailedFirstLoadOfRecommendedCarsShowsTheReloadButton() throws Exception {
        backend.stop();
        DmsRecommendActivity activity = Robolectric.buildActivity(DmsRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsRecommendActivity.class)).setup().get();
        // The reload view is looked up inside the recycler, where the failed first page puts its
        // retry button.
        Screens.until(() -> activity.findViewById(R.id.recycler_recommend).findViewById(R.id.reload).isShown());
    }

    @Test
    public void aRetryOnTheCustomTabWithItsPickerCancelledAsksForTheDatesAgain() throws Exception {
        backend.stop();
        DmsReportActivity activity = Robolectric.buildActivity(DmsReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsReportActivity.class)).setup().get();
        Screens.until(() -> Screens.shows(activity.getWindow().getDecorView(), "网络连接失败，请检查网络"));
        activity.findViewById(R.id.tv_custom).performClick();
        // Cancelling the custom range picker leaves the custom tab with no dates chosen.
        ShadowDialog.getLatestDialog().cancel();

        activity.findViewById(R.id.reload).performClick();
        Screens.settle(100);
        // With no dates chosen, the reload tap must open a dialog again, checked after
        // settle(100).
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMonthsReportShowsItsDealRate() throws Exception {
        // With 10 clients and 2 deals the deal rate is 2 / 10, shown as 20%. The single defeat
        // does not change that figure.
        backend.put("v1/dms/report/summary.json", "{\"start\":\"2026-12-01 00:00:00\",\"end\":\"2026-12-31 23:59:59\",\"current\":{\"title\":\"本期\",\"clients\":10,\"deals\":2,\"defeats\":1}}");
        backend.put("v1/dms/report/state.json", "{\"unfollowed\":3,\"overdue\":1}");
        DmsReportActivity activity = Robolectric.buildActivity(DmsReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DmsReportActivity.class)).setup().get();
        // The summary request list is checked as non-empty first, so get(0) below has something to
        // read.
        Screens.until(() -> !backend.requests("v1/dms/report/summary.json").isEmpty() && Screens.shows(Screens.laidOut((RecyclerView) activity.findViewById(R.id.recycler_report)), "待跟进 3　逾期 1"));

        // No tab was tapped, so type 3 is what the screen sends on its own.
        assertTrue(backend.requests("v1/dms/report/summary.json").get(0).contains("\"type\":3"));
        // The min-date label keeps only the date part of the summary's start and drops the time.
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.tv_min_date)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_report);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 1 holds the state line. The gap between its two counts is a full-width space, not
        // an ASCII one.
        assertEquals("待跟进 3　逾期 1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("20%", ((TextView) list.getChildAt(4).findViewById(R.id.tv_content)).getText().toString());
    }
}
