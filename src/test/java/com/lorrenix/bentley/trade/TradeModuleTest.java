/*
 * One Robolectric test follows the ways other screens open the order screens: the order button on
 * DetailSkuActivity, SchemeHelper links and SeekNavigator calls. For each one it checks the target
 * class and extras of the intent that was started or built. A single user in SessionHolder is
 * reused throughout, and its company id is changed part-way to switch the order button from
 * refusing to opening the order form. setUp starts a BackendStub so the car detail can load, and
 * tearDown stops it and clears the session.
 */
package com.lorrenix.bentley.trade;

import android.app.Application;
import android.content.Intent;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basicbiz.browser.bridge.SchemeHelper;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.response.OrderInfoResponse;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.source.activity.sku.DetailSkuActivity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderCreate2Activity;
import com.lorrenix.bentley.trade.activity.normal.GroupCreateActivity;
import com.lorrenix.bentley.trade.activity.normal.SeekOrderDetailActivity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Other parts reach the order screens through ITradeModule under their own names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeModuleTest {

    /**
     * Started in setUp for each test and stopped in tearDown.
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
        SessionHolder.clear();
    }

    @Test
    public void carSourceWebPageAndQuoteOpenTheirOrderScreens() throws Exception {
        // Person verify state 20 and company 9 are set on one UserInfo object, which the later
        // steps change in place.
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mPersonVerifyState = 20;
        user.mCompanyId = 9;
        SessionHolder.setUser(user);
        // merchantId 9 is the same as the user's company id, so the first order attempt is made on
        // the user's own company's car.
        backend.put("ves4/detail/getDetail.json", "{\"detail\":{\"itemName\":\"奔驰E300L 时尚型\",\"merchantId\":9,\"sourceType\":1}}");
        DetailSkuActivity car = Robolectric.buildActivity(DetailSkuActivity.class,
                DetailSkuActivity.createIntent(RuntimeEnvironment.getApplication(), 31L)).setup().get();
        Screens.await(backend, "ves4/detail/getDetail.json");
        // The order button is clicked only after the detail request was sent and the list has
        // items, so the click handler has the loaded merchant to compare with.
        Screens.until(() -> ((androidx.recyclerview.widget.RecyclerView) car.findViewById(com.lorrenix.bentley.R.id.recycler_main)).getAdapter().getItemCount() > 0);
        car.findViewById(com.lorrenix.bentley.R.id.btn_order).performClick();
        assertEquals("不能对自己公司的车源下单", Screens.toast());
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // start caused by the step just before it; here there is none.
        assertNull(shadowOf(car).getNextStartedActivity());

        // Changing the company id on the same object is enough, because the next click reads the
        // current user; no reload is done in between.
        user.mCompanyId = 5;
        car.findViewById(com.lorrenix.bentley.R.id.btn_order).performClick();
        Intent order = shadowOf(car).getNextStartedActivity();
        assertEquals(EnsureOrderCreate2Activity.class.getName(), order.getComponent().getClassName());
        // from_where 16 marks the car-source entry, and order_id carries 31, the car id passed to
        // createIntent.
        assertEquals(16, order.getIntExtra("from_where", 0));
        assertEquals(31L, order.getLongExtra("order_id", 0));

        // A tuanTrade link opens GroupCreateActivity, and its value 66 comes back as the long
        // extra product_id.
        SchemeHelper.handleScheme(car, "demo://b.dealer.example/params?type=tuanTrade&value=66", null);
        Intent group = shadowOf(car).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(66L, group.getLongExtra("product_id", 0));

        // A miaocheku link opens GarageSecondOrderActivity; value, cityName and buyCarType come
        // back as order_id 3001, city_name and purchase_way 1.
        SchemeHelper.handleScheme(car, "demo://b.dealer.example/params?type=miaocheku&value=3001&cityName=上海&buyCarType=1&buyCarTypeDesc=垫资", null);
        Intent garage = shadowOf(car).getNextStartedActivity();
        assertEquals(GarageSecondOrderActivity.class.getName(), garage.getComponent().getClassName());
        assertEquals(3001L, garage.getLongExtra("order_id", 0));
        assertEquals("上海", garage.getStringExtra("city_name"));
        assertEquals(1, garage.getIntExtra("purchase_way", 0));

        SeekQuote quote = new SeekQuote();
        quote.quoteId = 7;
        // Confirming a platform quote starts the order form with from_where 18, with the order id
        // 42 as order_id and the quote id 7 as biz_key1.
        SeekNavigator.confirmPlatformQuote(car, 42, new OrderInfoResponse(), quote, null);
        Intent confirm = shadowOf(car).getNextStartedActivity();
        assertEquals(18, confirm.getIntExtra("from_where", 0));
        assertEquals(42L, confirm.getLongExtra("order_id", 0));
        assertEquals(7L, confirm.getLongExtra("biz_key1", 0));

        // buildSeekIntent only returns an intent for an order number, and it is not started, so
        // only its target class is checked.
        assertEquals(SeekOrderDetailActivity.class.getName(),
                SeekNavigator.buildSeekIntent(car, "T9001").getComponent().getClassName());
    }
}
