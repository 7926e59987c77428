/*
 * Tests the report screen for a seek, which loads reason labels from a stubbed backend into a list
 * and posts the chosen ones with a memo. The first test commits with nothing chosen and expects a
 * toast and no save request. It then picks the second reason, types a memo, and checks the save
 * body and the OK result. The second test serves thirty reasons in a short list so that row views
 * get recycled while scrolling. It checks that a reason ticked before scrolling is still the one
 * sent.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekReportActivityTest {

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
    public void aReportNeedsAReasonAndSendsTheChosenOnes() throws Exception {
        backend.put("/v1/seekCar/getSeekReportLabelList.json", "[{\"labelId\":11,\"dataValue\":\"虚假信息\"},{\"labelId\":12,\"dataValue\":\"已成交\"}]");
        SeekReportActivity activity = Robolectric.buildActivity(SeekReportActivity.class,
                SeekReportActivity.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        // Waiting for more than one item means both stubbed labels are in the adapter before any
        // position is used.
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.report_item_list)).getAdapter().getItemCount() > 1);

        activity.findViewById(R.id.report_commit_tv).performClick();
        // The toast text is read from the tv_toast view inside the toast's own view, and must be
        // the empty-reason tip string.
        assertEquals(activity.getString(R.string.seek_empty_report_info_tip), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // Committing with no reason chosen must not send any save request.
        assertTrue(backend.requests("/v1/seekCar/saveSeekReport.json").isEmpty());

        RecyclerView list = activity.findViewById(R.id.report_item_list);
        // Measuring and laying the list out at 1080 by 1920 creates the row views, so
        // findViewHolderForAdapterPosition has a holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second label, id 12, which the body check below expects as the only
        // element of labelId.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) activity.findViewById(R.id.report_et)).setText("车已经卖掉了");
        Screens.save(activity, "seek_report");
        activity.findViewById(R.id.report_commit_tv).performClick();
        Screens.await(backend, "/v1/seekCar/saveSeekReport.json");
        // Waiting for RESULT_OK covers the gap between the request reaching the stub and the
        // screen handling its reply.
        Screens.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        String sent = backend.requests("/v1/seekCar/saveSeekReport.json").get(0);
        // Passing the body as the message prints the whole request when any of the three
        // substrings is missing.
        assertTrue(sent, sent.contains("\"seekId\":501") && sent.contains("\"labelId\":[12]") && sent.contains("\"memo\":\"车已经卖掉了\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aReasonCheckedBeforeScrollingDownIsStillSent() throws Exception {
        StringBuilder labels = new StringBuilder("[");
        // Builds thirty labels with ids 1 to 30, adding a comma before every entry but the first,
        // e.g. [{"labelId":1,...},{"labelId":2,...}].
        for (int i = 1; i <= 30; i++) {
            labels.append(i > 1 ? "," : "").append("{\"labelId\":").append(i).append(",\"dataValue\":\"理由").append(i).append("\"}");
        }
        backend.put("/v1/seekCar/getSeekReportLabelList.json", labels.append("]").toString());
        SeekReportActivity activity = Robolectric.buildActivity(SeekReportActivity.class,
                SeekReportActivity.newIntent(RuntimeEnvironment.getApplication(), 501L)).setup().get();
        Screens.until(() -> ((RecyclerView) activity.findViewById(R.id.report_item_list)).getAdapter().getItemCount() == 30);

        // Only a few rows fit, so scrolling down binds the first rows' views to later reasons.
        RecyclerView list = activity.findViewById(R.id.report_item_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Reason 1 is ticked while its row is still on screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Ten scrolls of 200 pixels move the list 2000 pixels, far past the 300-pixel window.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 200);
        }
        activity.findViewById(R.id.report_commit_tv).performClick();
        Screens.await(backend, "/v1/seekCar/saveSeekReport.json");

        String sent = backend.requests("/v1/seekCar/saveSeekReport.json").get(0);
        // The body must name only label 1, even though the view that was clicked now shows a later
        // reason.
        assertTrue(sent, sent.contains("\"labelId\":[1]"));
    }
}
