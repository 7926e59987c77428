/*
 * Checks the subscription manager screen: subscribed series are listed, and a long press followed
 * by the dialog's positive button posts a cancel for that series. Each test starts and stops its
 * own backend.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SubscribeManagerActivityTest {

    /**
     * Path listing subscribed series.
     */
    private static final String SERIES = "landrover/v1/carOrder/queryMyOrderSeries.json";
    /**
     * Path that adds or cancels a subscription; its body identifies the series and the new status.
     */
    private static final String CANCEL = "landrover/v1/carOrder/addOrCancelOrder.json";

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
    public void subscribedSeriesAreListedAndALongPressCancelsOne() throws Exception {
        // One series with seriesId 66; that id is what the cancel request must carry.
        backend.put(SERIES, "{\"result\":[{\"seriesId\":66,\"seriesName\":\"宝马5系\",\"sellerPrice\":\"42万\"}],\"totalCount\":1}");
        // The model list gets an empty reply so only the series row is shown.
        backend.put("landrover/v1/carOrder/queryMyOrderModel.json", "{\"result\":[],\"totalCount\":0}");
        // The cancel path answers with a plain boolean true.
        backend.put(CANCEL, true);
        Activity activity = Robolectric.buildActivity(SubscribeManagerActivity.class).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView(), "宝马5系") != null);

        RecyclerView list = ((PullRecyclerView) activity.findViewById(R.id.recycler_main)).getRecyclerView();
        View row = ListSkuActivityTest.row(list, "宝马5系");
        assertNotNull(row);
        Screens.save(activity, "source_subscribe_manager");
        // The long press opens a confirmation dialog, and the cancel is only posted after its
        // positive button is clicked.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a request to CANCEL has been recorded before reading it.
        Screens.await(backend, CANCEL);
        String sent = backend.requests(CANCEL).get(0);
        // seriesId 66 is sent as orderTypeId, and status 0 marks the cancel.
        assertTrue(sent, sent.contains("\"orderTypeId\":66") && sent.contains("\"status\":0"));
    }
}
