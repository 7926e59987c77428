/*
 * Tests the viewers list of a seek against a stubbed backend, with a signed-in user. One test
 * serves a single viewer and checks that the list request carried seek 88. It then taps the row
 * and checks that the started intent targets the seller detail screen, with the viewer's partnerId
 * as merchant_id. The other test stops the backend before opening the screen, so the first load
 * has nothing to reach. It checks that the error view is shown while the progress view is not.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekViewersActivityTest {
    /**
     * A single constant names the endpoint for both the stubbed reply and the request check, so
     * the two always refer to the same path.
     */
    private static final String VIEWERS = "/v2/seekCar/viewerList.json";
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
    public void theViewersOfMySeekOpenTheirDealer() throws Exception {
        backend.put(VIEWERS, "[{\"userId\":61,\"userName\":\"李明\",\"corpName\":\"杭州明达汽车\",\"partnerId\":902,\"actionTime\":\"12-15 10:20\"}]");
        // A plain host activity supplies the context that createIntent needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekViewersActivity activity = Robolectric.buildActivity(SeekViewersActivity.class, SeekViewersActivity.createIntent(host, 88L)).setup().get();
        // The count is read from the adapter of the RecyclerView inside the PullRecycleView
        // wrapper. A non-zero count means the stubbed viewer has been added.
        Screens.until(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) ((PullRecycleView) activity.findViewById(R.id.list_prv)).getRecyclerView().getAdapter()).getCount() > 0);
        assertTrue(backend.requests(VIEWERS).get(0).contains("\"seekId\":88"));

        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.list_prv)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is the only viewer, the one with partnerId 902.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent dealer = Screens.waitForNext(activity, 1000);
        assertEquals(SellerDetailActivity.class.getName(), dealer.getComponent().getClassName());
        // The 0 passed here is only the fallback for a missing extra, and the expected value is
        // 902, so the check cannot pass by default.
        assertEquals(902L, dealer.getLongExtra("merchant_id", 0));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorPageInsteadOfTheProgress() throws Exception {
        // Stopping the stub before the screen is built leaves its first request with no backend.
        // tearDown still calls stop afterwards.
        backend.stop();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SeekViewersActivity activity = Robolectric.buildActivity(SeekViewersActivity.class, SeekViewersActivity.createIntent(host, 88L)).setup().get();
        Screens.until(() -> activity.findViewById(R.id.error_view).isShown());
        assertFalse(activity.findViewById(R.id.progress_view).isShown());
    }
}
