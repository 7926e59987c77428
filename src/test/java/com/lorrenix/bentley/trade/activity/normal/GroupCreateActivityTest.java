/*
 * Drives the group-buy order form against a stubbed backend, opening it the way the trade module
 * does. Each test seeds the groupBuyInfo response and opens the screen through openGroupCreate. It
 * then waits for that response to reach the views and checks what the form shows or posts. The
 * first test covers the count limit, the agreement gate on publishing and the createOrder body.
 * The second covers the crowd-fund variant, which counts in shares.
 */
package com.lorrenix.bentley.trade.activity.normal;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GroupCreateActivityTest {

    /**
     * A new stub is started before each test and stopped after it, so seeded responses and
     * recorded requests do not carry over from one test to the next.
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
    public void aGroupBuyOrderKeepsTheCountWithinTheProductsLimitAndIsPosted() throws Exception {
        // maxNum 3 is the bound the count field is checked against below. createOrderType 3 is
        // expected to come back as bizType in the posted order.
        GroupCreateActivity activity = openGroupCreate(901L, "{\"productId\":901,\"createOrderType\":3,\"sellPrice\":\"18.5\",\"earnest\":\"5000\","
                + "\"shoppingNum\":1,\"maxNum\":3,\"modelName\":\"途观L 330TSI\",\"properties\":[\"白\",\"国六\"]}");
        // The properties array is shown joined by " | ", so ["白","国六"] becomes "白 | 国六". The views
        // are filled only after the response arrives, so the test waits on that text before
        // asserting.
        Screens.until(() -> "白 | 国六".equals(((TextView) activity.findViewById(R.id.carColor)).getText().toString()));
        assertTrue(backend.requests("v2/groupBuy/groupBuyInfo.json").get(0).contains("\"productId\":901"));
        assertEquals("白 | 国六", ((TextView) activity.findViewById(R.id.carColor)).getText().toString());

        EditText count = activity.findViewById(R.id.et_count);
        // 5 is above maxNum 3, so the form rejects it with a toast naming the limit. 2 is within
        // range and is the count the order is later posted with.
        count.setText("5");
        assertEquals("当前商品购买数量不能超过3辆", Screens.toast());
        count.setText("2");
        Screens.save(activity, "trade_group_create");
        assertTrue(activity.findViewById(R.id.agreement).getBottom() <= activity.findViewById(R.id.btn_publish).getTop());
        // Publishing stays disabled until the agreement checkbox below is ticked.
        assertFalse(activity.findViewById(R.id.btn_publish).isEnabled());
        activity.findViewById(R.id.checkbox).performClick();
        ((EditText) activity.findViewById(R.id.edit_remark)).setText("月底前提车");
        activity.findViewById(R.id.btn_publish).performClick();
        Screens.await(backend, "v2/secureTrans/createOrder.json");

        String sent = backend.requests("v2/secureTrans/createOrder.json").get(0);
        // The posted body must carry productId 901 as bizKey, createOrderType 3 as bizType, the
        // accepted count 2 as buyNum, and the remark text.
        assertTrue(sent, sent.contains("\"bizKey\":901") && sent.contains("\"bizType\":3") && sent.contains("\"buyNum\":2") && sent.contains("月底前提车"));
    }

    @Test
    public void aCrowdFundOrderCountsInShares() throws Exception {
        // isCrowdFund 1 selects the share-based variant. The response has no sellPrice, and
        // unit_price is expected to show promotionPrice 2000.
        GroupCreateActivity activity = openGroupCreate(902L, "{\"productId\":902,\"createOrderType\":12,\"isCrowdFund\":1,\"promotionPrice\":\"2000\","
                + "\"earnest\":\"200000\",\"shoppingNum\":1,\"maxNum\":10,\"modelName\":\"帕萨特 330TSI\",\"properties\":[\"黑\"]}");
        Screens.until(() -> "2000".contentEquals(((TextView) activity.findViewById(R.id.unit_price)).getText()));

        TextView unit = activity.findViewById(R.id.tv_unit);
        assertTrue(unit.isShown());
        assertEquals("股", unit.getText().toString());
    }

    /**
     * The response is seeded before anything opens because the screen requests it during setup.
     * openGroupCreate starts the screen from a plain host activity. The test builds the real
     * activity from the intent that call started, so the extras come from the module rather than
     * from a hand-built intent.
     */
    private GroupCreateActivity openGroupCreate(long productId, String groupBuyInfo) throws Exception {
        backend.put("v2/groupBuy/groupBuyInfo.json", groupBuyInfo);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getTradeModule().openGroupCreate(host, productId);
        GroupCreateActivity activity = Robolectric.buildActivity(GroupCreateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.await(backend, "v2/groupBuy/groupBuyInfo.json");
        return activity;
    }
}
