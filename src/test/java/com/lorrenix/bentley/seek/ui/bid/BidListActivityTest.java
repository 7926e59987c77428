/*
 * Tests the bid list screen for a seek the user owns. The BackendStub serves a detail with seekId
 * 90, status 5 and isOwner 1, and a price list whose best bid is quoteId 31 by 张三. agreeDeal
 * answers orderNo SO901. Once the list has loaded, tapping agree and confirming sends seekId 90
 * and quoteId 31. A second confirmation then opens SeekOrderDetailActivity with order_no SO901.
 */
package com.lorrenix.bentley.seek.ui.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.trade.activity.normal.SeekOrderDetailActivity;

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
public class BidListActivityTest {
    /**
     * One constant serves both the stubbed answer and the later lookup of what was sent.
     */
    private static final String AGREE = "/v1/seekCarBid/agreeDeal.json";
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

    /**
     * Taps the positive button of the newest dialog, then settles 300 so the request or dialog it
     * sets off can run; call it only while a dialog is showing, or an older or null dialog is
     * used.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(300);
    }

    @Test
    public void theOwnerAgreesToTheBestBidAndOpensTheOrder() throws Exception {
        // The answers are put before the activity is built, since the screen asks for them as it
        // starts.
        backend.put("/v4/seekCarBid/seekCarDetails.json", "{\"seekType\":2,\"seekCarBidDetailsVO\":{\"seekId\":90,\"seekType\":2,\"status\":5,\"isOwner\":1,\"carInfo\":\"宝马5系\"}}");
        backend.put("/v3/seekCarBid/seekCarBidPriceList.json", "{\"type\":0,\"count\":1,\"wishPrice\":\"40\",\"bidSituation\":{\"quoteId\":31,\"userName\":\"张三\",\"earnestMoney\":\"500\",\"dealPrice\":\"39.8\"},"
                + "\"quoteDescList\":[{\"name\":\"张三\",\"quoteData\":\"39.8万\"}]}");
        backend.put(AGREE, "{\"orderNo\":\"SO901\"}");
        BidListActivity activity = Robolectric.buildActivity(BidListActivity.class,
                BidListActivity.createIntent(RuntimeEnvironment.getApplication(), 90L)).setup().get();
        // The request reaching the stub comes first; the name appears only once its answer has
        // been applied, hence the second wait.
        Screens.await(backend, "/v3/seekCarBid/seekCarBidPriceList.json");
        Screens.until(() -> "张三".equals(((TextView) activity.findViewById(R.id.best_bid_name)).getText().toString()));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.best_bid_name)).getText().toString());
        // A named snapshot of the loaded screen, drawn for real under the class-level NATIVE
        // graphics mode.
        Screens.save(activity, "seek_bid_list");
        View agree = activity.findViewById(R.id.best_bid_aggree_match);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        // The first confirmation is what sends the agree request.
        confirm();
        // Only the first recorded agree request is examined.
        String sent = backend.requests(AGREE).get(0);
        assertTrue(sent, sent.contains("\"seekId\":90") && sent.contains("\"quoteId\":31"));
        // A second dialog follows the agree answer; confirming it is what moves on to the order.
        confirm();
        // waitForNext is given 1000 for the order screen to be started.
        Intent order = Screens.waitForNext(activity, 1000);
        assertEquals(SeekOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("SO901", order.getStringExtra("order_no"));
    }
}
