/*
 * Covers rejecting an order on the cancel screen. The screen fetches its reasons from the stubbed
 * reasonList endpoint and refuses to submit until one is chosen from the dialog. It then posts the
 * chosen reason with the order number and finishes. The test also checks the vertical order of the
 * reason row, memo box and button.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.trade.R;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class OrderCancelActivityTest {

    /**
     * A stub is started before and stopped after every test, so seeded lists and recorded requests
     * stay per test.
     */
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
    public void rejectNeedsAReasonFromTheServersListAndSendsIt() throws Exception {
        backend.put("v1/secureTrans/reasonList.json", "[\"价格不合适\",\"车已售出\"]");
        // The third createIntent argument, 3, is expected in the reason-list request as "type".
        OrderCancelActivity activity = Robolectric.buildActivity(OrderCancelActivity.class,
                OrderCancelActivity.createIntent(RuntimeEnvironment.getApplication(), "T7001", 3)).setup().get();
        Screens.await(backend, "v1/secureTrans/reasonList.json");
        assertTrue(backend.requests("v1/secureTrans/reasonList.json").get(0).contains("\"type\":3"));

        activity.findViewById(R.id.btn_cancle).performClick();
        // The toast is read through its tv_toast child, so it uses a custom view. Submitting with
        // no reason must show this message and post nothing.
        assertEquals("请选择拒单原因", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        activity.findViewById(R.id.cancle_reason).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recycler_main);
        // A RecyclerView creates no child views until it is measured and laid out, so the dialog's
        // list is laid out by hand at 1080 by 1920. Child 1 is then the second reason, "车已售出",
        // which must land in tv_info.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        assertEquals("车已售出", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
        Screens.save(activity, "trade_order_reject");
        View button = activity.findViewById(R.id.btn_cancle);
        View memo = (View) activity.findViewById(R.id.et_refund_explain_detail).getParent();
        // The reason row must sit above the memo box, and the memo box above a button of nonzero
        // height.
        assertTrue(activity.findViewById(R.id.cancle_reason).getBottom() <= memo.getTop() && memo.getBottom() <= button.getTop() && button.getHeight() > 0);

        activity.findViewById(R.id.btn_cancle).performClick();
        Screens.await(backend, "v1/secureTrans/rejectOrder.json");
        // The reject request is posted first and the screen finishes after it. The test waits for
        // both before reading the body.
        Screens.until(activity::isFinishing);
        String sent = backend.requests("v1/secureTrans/rejectOrder.json").get(0);
        assertTrue(sent.contains("\"orderNo\":\"T7001\"") && sent.contains("\"rejectionReason\":\"车已售出\""));
        assertTrue(activity.isFinishing());
    }
}
