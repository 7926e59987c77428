/*
 * Tests the bid form for seek 77. The BackendStub answers the init request with a guide price, a
 * deposit and an empty matchList. The price-mode and direction labels and the attribute hint must
 * read correctly from the start. Submitting with no price shows the toast "请输入期望成交价" and sends
 * nothing. After "29.5" is typed into edit_adjustVal, submitting sends seekId 77 and
 * priceAdjustVal "29.5".
 */
package com.lorrenix.bentley.seek.ui.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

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
public class BidPublishActivityTest {
    private static final String BID = "/v3/seekCarBid/seekCarBidQuotePrice.json";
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
    public void aBidNeedsAPriceAndIsSent() throws Exception {
        backend.put("/v3/seekCarBid/seekCarBidInitQuotePrice.json", "{\"guidePrice\":\"31.39\",\"deposit\":2000,\"outPick\":1,\"matchList\":[]}");
        BidPublishActivity activity = Robolectric.buildActivity(BidPublishActivity.class,
                BidPublishActivity.newIntent(RuntimeEnvironment.getApplication(), 77L)).setup().get();
        // settle(500) lets the init answer arrive before labels are read and the snapshot taken.
        Screens.settle(500);
        Screens.save(activity, "seek_bid_publish");
        // The price modes and directions have their words from the start, before any mode change.
        String[] words = {"直接报价", "金额调价", "点数调价", "加价金额", "优惠金额"};
        int[] modes = {R.id.aw_direct_rb, R.id.aw_money_rb, R.id.aw_point_rb, R.id.rise_rb, R.id.lower_rb};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(words[i], ((TextView) activity.findViewById(modes[i])).getText().toString());
        }
        assertEquals("请选择", ((TextView) activity.findViewById(R.id.item_seek_attr_value)).getHint().toString());

        activity.findViewById(R.id.publish_bid_submit_btn).performClick();
        // The toast carries its own view, so its text is read from tv_toast inside that view.
        assertEquals("请输入期望成交价", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // An empty list shows the missing price was caught before any request left the screen.
        assertTrue(backend.requests(BID).isEmpty());

        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("29.5");
        activity.findViewById(R.id.publish_bid_submit_btn).performClick();
        // Waits for the request to reach the stub; without it get(0) below could run on an empty
        // list.
        Screens.await(backend, BID);

        String sent = backend.requests(BID).get(0);
        // The quotes around 29.5 require priceAdjustVal to be sent as a JSON string, not a number.
        assertTrue(sent, sent.contains("\"seekId\":77") && sent.contains("\"priceAdjustVal\":\"29.5\""));
    }
}
