/*
 * Opens the seller detail screen through the source module's openSellerDetail and checks the
 * merchant request, the car rows and the header showing the address. It also checks that the
 * header's contact control opens the phone screen when contacts exist and shows a toast when none
 * do. setUp stores a user with session id "s-1" in SessionHolder, and tearDown clears it after
 * stopping the backend.
 */
package com.lorrenix.bentley.source.activity.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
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

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SellerDetailActivityTest {

    /**
     * Path of the merchant request; the reply carries the header fields, the car list and the
     * contacts.
     */
    private static final String MERCHANT = "ves2/merchant/list.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        // A user with a session id is set for every test here and cleared in tearDown.
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    /**
     * Replaces the merchant reply, opens merchant 9 from a bare host activity, and builds
     * SellerDetailActivity from the intent the host recorded. It returns only after a row showing
     * "杭州市西湖区" is found, so every reply passed in must contain that address.
     */
    private Activity open(String merchant) throws Exception {
        backend.put(MERCHANT, merchant);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 9L here is the merchant id that the request body is checked for.
        ModuleLocator.getSourceModule().openSellerDetail(host, 1, 9L, "华东车行");
        Activity activity = Robolectric.buildActivity(SellerDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(((PullRecycleView) activity.findViewById(R.id.recycle_view)).getRecyclerView(), "杭州市西湖区") != null);
        return activity;
    }

    @Test
    public void aMerchantShowsItsCarsAndContacts() throws Exception {
        Activity activity = open("{\"merchantName\":\"华东车行\",\"address\":\"杭州市西湖区\",\"merchantId\":\"9\",\"total\":1,"
                + "\"searchResult\":[{\"skuId\":31,\"title\":\"宝马530Li 豪华套装\"}],"
                + "\"contracts\":[{\"name\":\"王经理\",\"phone\":\"13800000000\"}]}");
        // The request sends merchantId as the number 9, while the reply carries it as the string
        // "9".
        assertTrue(backend.requests(MERCHANT).get(0).contains("\"merchantId\":9"));
        RecyclerView list = ((PullRecycleView) activity.findViewById(R.id.recycle_view)).getRecyclerView();
        assertNotNull(ListSkuActivityTest.row(list, "宝马530Li 豪华套装"));
        View header = ListSkuActivityTest.row(list, "杭州市西湖区");
        Screens.save(activity, "source_seller_detail");
        // The contact control sits inside the header row, which is found by its address text.
        header.findViewById(R.id.contact).performClick();
        Intent phones = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerPhoneActivity.class.getName(), phones.getComponent().getClassName());

        // The second reply has total 0, no cars and no contracts field, and is served by the same
        // path on a newly built screen.
        Activity none = open("{\"merchantName\":\"华东车行\",\"address\":\"杭州市西湖区\",\"merchantId\":\"9\",\"total\":0,\"searchResult\":[]}");
        RecyclerView empty = ((PullRecycleView) none.findViewById(R.id.recycle_view)).getRecyclerView();
        ListSkuActivityTest.row(empty, "杭州市西湖区").findViewById(R.id.contact).performClick();
        // With no contacts, tapping contact shows the toast "暂无联系人" instead of starting the phone
        // screen.
        assertEquals("暂无联系人", Screens.toast());
    }
}
