/*
 * Robolectric tests of TradeOrderListActivity against BackendStub. The order-list path is answered
 * from put; the activity is built from an intent made either by the trade module or by newIntent;
 * and the local await waits for list requests before the test reads rows, the buyer and seller
 * tabs, and what the right-hand button opens. Whether that button opens the order form, a join
 * dialog or a loading dialog depends on the session user and on fields in the list or auth
 * response. The stub's request log grows for the whole test, so the counts passed to await include
 * all earlier requests.
 */
package com.lorrenix.bentley.trade.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;
import com.lorrenix.bentley.trade.activity.normal.SeekOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import com.lorrenix.bentley.Screens;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class TradeOrderListActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown after the session is cleared.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        SessionHolder.clear();
        backend.stop();
    }

    /**
     * Each loop sleeps 50 ms and then runs pending main-looper work; it leaves once count requests
     * have been seen, but never before four loops, so a response that has already arrived still
     * gets time to be applied. It stops after 100 loops even if the requests never arrive.
     */
    private void await(String path, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (backend.requests(path).size() < count || i < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void buyerOrdersLoadAndARowOpensTheScreenItsBizTypeSelects() throws Exception {
        // Two orders: bizType 5 with a named seller, and bizType 1 with a negotiable price and a
        // buy count of 2.
        backend.put("v3/secureTrans/orderList.json", "{\"needRemind\":1,\"orderList\":["
                + "{\"orderNo\":\"T9001\",\"bizType\":5,\"dealPrice\":12,\"dealPriceStr\":\"12.00\",\"partnerName\":\"宏达车行\",\"buyNum\":1,\"carInfo\":{\"modelName\":\"凯美瑞 2.0G\"}},"
                + "{\"orderNo\":\"T9002\",\"bizType\":1,\"dealPrice\":0,\"dealPriceStr\":\"面议\",\"buyNum\":2,\"carInfo\":{\"modelName\":\"雅阁 260TURBO\"}}]}");
        // A plain host activity receives the intent started by openOrderList(host, true), and the
        // list screen is then built from that same intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openOrderList(host, true);
        TradeOrderListActivity activity = Robolectric.buildActivity(TradeOrderListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await("v3/secureTrans/orderList.json", 1);

        // true opens the buyer side, so the first request asks for type 1 and the buyer tab is
        // selected and coloured differently from the seller tab.
        assertTrue(backend.requests("v3/secureTrans/orderList.json").get(0).contains("\"type\":1"));
        assertTrue(activity.findViewById(R.id.btn_buyer).isSelected());
        assertTrue(((TextView) activity.findViewById(R.id.btn_buyer)).getCurrentTextColor() != ((TextView) activity.findViewById(R.id.btn_seller)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_right).getVisibility());
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.pull_list)).getRecyclerView();
        Screens.save(activity, "trade_order_list");
        assertTrue(list.getChildCount() >= 2);
        // Measuring and laying the list out at 1080 by 1920 makes sure the rows exist as children
        // with positions before getChildAt is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        // The bizType 5 order shows the bid-search label and a seller line built from partnerName.
        assertEquals("竞价寻车", ((TextView) first.findViewById(R.id.tv_order_type)).getText().toString());
        assertEquals("卖家：宏达车行", ((TextView) first.findViewById(R.id.tv_order_seller)).getText().toString());

        // A tap on the bizType 5 row opens SeekOrderDetailActivity.
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeekOrderDetailActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.btn_seller).performClick();
        // The count of 3 includes the first load, so the test waits for more requests after the
        // seller tab is tapped; at least one of them must ask for type 2 from start 0.
        await("v3/secureTrans/orderList.json", 3);
        assertTrue(backend.requests("v3/secureTrans/orderList.json").stream().anyMatch(r -> r.contains("\"type\":2,\"start\":0")));
    }

    @Test
    public void aVerifiedSellerOutsideTheGuaranteePlanIsOfferedItBeforeANewOrder() throws Exception {
        // Both the person and the company verify states are 20, so only the guarantee-partner flag
        // decides what the button does.
        UserInfo user = new UserInfo();
        user.mPersonVerifyState = 20;
        user.mCorpVerifyState = 20;
        SessionHolder.setUser(user);
        backend.put("v3/secureTrans/orderList.json", "{\"isGuaranteePartner\":0,\"orderList\":[]}");
        TradeOrderListActivity activity = Robolectric.buildActivity(TradeOrderListActivity.class,
                TradeOrderListActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        await("v3/secureTrans/orderList.json", 1);

        // With isGuaranteePartner 0, the button shows a dialog whose positive button reads join,
        // and it starts nothing.
        activity.findViewById(R.id.btn_right).performClick();
        AlertDialog join = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("加入", join.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        join.dismiss();

        // The new response is only fetched on a reload, so the test switches to buyer and back to
        // seller; the count of 3 includes the first load.
        backend.put("v3/secureTrans/orderList.json", "{\"isGuaranteePartner\":1,\"orderList\":[]}");
        activity.findViewById(R.id.btn_buyer).performClick();
        activity.findViewById(R.id.btn_seller).performClick();
        await("v3/secureTrans/orderList.json", 3);
        activity.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnsureOrderCreate2Activity.class.getName(), next.getComponent().getClassName());
        // The seller tab was active, so is_buyer is false.
        assertFalse(next.getBooleanExtra("is_buyer", true));
    }

    @Test
    public void aBuyerWhosePersonCheckPassesOnTheServerGetsTheOrderFormWithNoLoadingLeft() throws Exception {
        // No user is set in SessionHolder here, so the verify state has to come from the auth
        // query, which returns 20.
        backend.put("v3/secureTrans/orderList.json", "{\"needRemind\":1,\"orderList\":[]}");
        backend.put("v1/auth/queryAuthInfo.json", "{\"personCheckInfo\":{\"persionVerifyState\":20}}");
        TradeOrderListActivity activity = Robolectric.buildActivity(TradeOrderListActivity.class,
                TradeOrderListActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        await("v3/secureTrans/orderList.json", 1);

        // The tap first shows a loading dialog while the auth query runs; the test then waits
        // until the order form has started and the dialog is no longer showing.
        activity.findViewById(R.id.btn_right).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Screens.await(backend, "v1/auth/queryAuthInfo.json");
        Screens.until(() -> shadowOf(activity).peekNextStartedActivity() != null && !loading.isShowing());
        assertEquals(EnsureOrderCreate2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
