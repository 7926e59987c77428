package com.lorrenix.bentley.seek.ui.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.route.IntentRouter;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MyBidDetailActivityTest {
    private static final String CANCEL = "/v1/seekCarBid/seekCarBidQuoCancel.json";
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
    public void aSellerSeesWhatOfTheirBidFallsShortAndCancelsIt() throws Exception {
        // details and unmatchedItem each hold one entry, so the screen gets both a matched and an
        // unmatched item to lay out.
        backend.put("/v1/seekCarBid/myBidQuoteDetails.json", "{\"seekId\":90,\"status\":1,\"carInfo\":\"宝马5系\",\"outerColorName\":\"白色\",\"innerColorName\":\"黑色\","
                + "\"myQuoteBidDetail\":{\"details\":[{\"properName\":\"提车时间\",\"valueName\":\"7天内\"}],\"unmatchedItem\":[{\"properName\":\"发票\",\"valueName\":\"不能开票\"}]}}");
        backend.put(CANCEL, "{}");
        // A push or web page opens it through the router.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.go(host, "activity://seek/my_bid_detail", "90");
        // The routed intent goes straight into buildActivity, so the screen reads exactly the
        // extras the router put in.
        MyBidDetailActivity activity = Robolectric.buildActivity(MyBidDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "/v1/seekCarBid/myBidQuoteDetails.json");
        // The request arriving is awaited first, then the view showing the answer, since the text
        // is set only once the answer is applied.
        Screens.until(() -> "宝马5系".equals(((TextView) activity.findViewById(R.id.my_bid_detail_car_info_text)).getText().toString()));
        assertTrue(backend.requests("/v1/seekCarBid/myBidQuoteDetails.json").get(0).contains("\"seekId\":90"));
        assertEquals("宝马5系", ((TextView) activity.findViewById(R.id.my_bid_detail_car_info_text)).getText().toString());
        assertEquals("不符合要求项目", ((TextView) activity.findViewById(R.id.my_bid_detail_unsatisfied_tip)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bid_detail_cancel_bid).getVisibility());
        Screens.save(activity, "seek_my_bid_detail");

        activity.findViewById(R.id.bid_detail_cancel_bid).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(backend, CANCEL);
        // The screen finishes only after the cancel answer, so the test waits for that before
        // reading the result code.
        Screens.until(activity::isFinishing);
        assertTrue(backend.requests(CANCEL).get(0).contains("\"seekId\":90"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
