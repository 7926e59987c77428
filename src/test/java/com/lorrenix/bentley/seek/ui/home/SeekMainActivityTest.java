/*
 * Opens SeekMainActivity for one car series against a BackendStub and checks the square-list
 * request, the rows it shows and the detail screen a row opens. The first page holds two seeks,
 * and every later page is empty, so the list settles at two rows. The test then checks the series
 * filter in the first request body. Clicking the second row must start SeekDetailActivity with
 * that row's seek id.
 */
package com.lorrenix.bentley.seek.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SeekMainActivityTest {
    /**
     * The seek square list path; the test asserts only on its first recorded body.
     */
    private static final String LIST = "/v1/seekCarBid/seekCarSquareList.json";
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
    public void theSeeksOfASeriesAreListedAndOpen() throws Exception {
        // Two seeks, ids 701 and 702; the second one is what the row click must open.
        backend.put(LIST, "{\"searchResult\":[{\"seekId\":701,\"seekType\":1,\"carInfo\":\"宝马3系 2020款 320Li\",\"cityName\":\"杭州\",\"wishPrice\":\"28.5\",\"status\":1},"
                + "{\"seekId\":702,\"seekType\":1,\"carInfo\":\"宝马3系 2020款 325Li\",\"cityName\":\"上海\",\"status\":1}]}");
        // The intent carries 66L, which the first request must send as a type 6 filter id.
        SeekMainActivity activity = Robolectric.buildActivity(SeekMainActivity.class,
                SeekMainActivity.newIntent(RuntimeEnvironment.getApplication(), "", "宝马3系", 66L)).setup().get();
        // The list asks for the next page when its end shows; an empty page ends the paging. The
        // first answer is only read once the main looper runs again.
        for (int i = 0; i < 200 && backend.requests(LIST).isEmpty(); i++) {
            // Polls up to 200 times, 20 ms apart, idling the main looper until the first list
            // request is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Switching to an empty page only after the first request keeps both seeks for the first
        // load and makes the count stop at 2.
        backend.put(LIST, "{\"searchResult\":[]}");
        Screens.until(() -> ((RecyclerArrayAdapter) ((PullRecycleView) activity.findViewById(R.id.view_seek_car_list)).getRecyclerView().getAdapter()).getCount() == 2);

        String sent = backend.requests(LIST).get(0);
        // The body is the assertion message, so a failure prints what was actually sent.
        assertTrue(sent, sent.contains("\"filterType\":6") && sent.contains("\"filterId\":66"));
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.view_seek_car_list)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, ((RecyclerArrayAdapter) list.getAdapter()).getCount());
        Screens.save(activity, "seek_main");

        // Screens.laidOut sizes the list; the wait lasts until row 1 has a bound view holder to
        // click.
        Screens.until(() -> Screens.laidOut(list).findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = Screens.waitForNext(activity, 1000);
        assertEquals(SeekDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 702 is the seek of row 1, so the click is tied to its own row and not the first.
        assertEquals(702L, detail.getLongExtra("seek_id", 0));
    }
}
