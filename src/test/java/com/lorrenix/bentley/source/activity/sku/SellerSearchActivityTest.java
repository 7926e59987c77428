/*
 * Checks the seller search screen: a name typed and submitted with Enter is posted as searchTxt,
 * matching sellers are listed, and tapping one opens its detail with the partner id as
 * merchant_id. setUp stores a user with a session id, and tearDown stops the backend and clears
 * the session.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SellerSearchActivityTest {

    /**
     * Search path; the reply's records become rows named by partnerName.
     */
    private static final String FIND = "landrover/v1/findPartner/list.json";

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
    public void aSellerFoundByNameOpensItsDetail() throws Exception {
        backend.put(FIND, "{\"records\":[{\"partnerId\":12,\"partnerName\":\"华东车行\",\"carCount\":30,\"orderCount\":8},"
                + "{\"partnerId\":13,\"partnerName\":\"华东名车\",\"carCount\":12,\"orderCount\":3}],\"pages\":1}");
        Activity activity = Robolectric.buildActivity(SellerSearchActivity.class).setup().get();
        // Lets the screen's initial load settle before the keyword is typed.
        Screens.settle(800);
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("华东");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The wait reads the last FIND request, not the first, since the screen may have posted
        // FIND before the keyword was entered; the row must also be bound.
        Screens.until(() -> backend.requests(FIND).get(backend.requests(FIND).size() - 1).contains("\"searchTxt\":\"华东\"") && ListSkuActivityTest.row(((PullRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView(), "华东车行") != null);

        List<String> sent = backend.requests(FIND);
        // The full list of request bodies is the failure message, so every body sent is visible.
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("\"searchTxt\":\"华东\""));
        PullRecyclerView list = activity.findViewById(R.id.recycler_view);
        assertNotNull(ListSkuActivityTest.row(list.getRecyclerView(), "华东名车"));
        // A layout pass is requested before the screenshot so the bound rows are drawn.
        list.getRecyclerView().requestLayout();
        Screens.save(activity, "source_seller_search");
        ListSkuActivityTest.row(list.getRecyclerView(), "华东车行").performClick();
        Intent detail = Screens.waitForNext(activity, 1000);
        assertEquals(SellerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // partnerId 12 of the tapped row arrives as merchant_id; the default 0 would fail this
        // check if the extra were missing.
        assertEquals(12L, detail.getLongExtra("merchant_id", 0));
    }
}
