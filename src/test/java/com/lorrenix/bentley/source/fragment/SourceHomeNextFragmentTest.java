package com.lorrenix.bentley.source.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.activity.main.MainActivity;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;
import com.lorrenix.bentley.source.activity.sku.ListSkuActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendStub;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceHomeNextFragmentTest {

    private static final String GOODS = "weChat/carList";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        user.mMobile = "13900000000";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void theHomeTabListsTheGoodsAndATapOpensTheGoodsDetail() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"superVip\":false}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put("weChat/carAggregation", "[]");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[{\"goodsId\":777,\"goodsName\":\"奔驰GLE 350\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.until(() -> ListSkuActivityTest.row(activity.findViewById(R.id.recycler_main), "奔驰GLE") != null);

        assertTrue(backend.requests(GOODS).size() > 0);
        RecyclerView list = activity.findViewById(R.id.recycler_main);
        View row = ListSkuActivityTest.row(list, "奔驰GLE");
        assertNotNull(row);
        Screens.save(activity, "source_home");
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent detail = Screens.waitForNext(activity, 1000);
        assertEquals(DetailSkuNextActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(777L, detail.getLongExtra("goods_id", 0));
    }

    @Test
    public void aFirstVisitWithoutFollowedBrandsAsksForThemOnce() throws Exception {
        // the app asks this of a visitor, by the device's session
        SessionHolder.getUser().mSessionId = null;
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":false}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent prompt = Screens.waitForNext(first, 2000);
        assertEquals(BrandSettingActivity.class.getName(), prompt.getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(1500);
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void theProvinceFilterNarrowsTheGoodsAndAllWidensThemAgain() throws Exception {
        backend.put("v1/index/getCarSourceInfo.json", "{\"hasAttenBrand\":true}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{\"result\":[]}");
        backend.put("weChat/carAggregation", "{\"filterType\":3,\"filterValues\":[{\"id\":33,\"name\":\"浙江\",\"num\":5}]}");
        backend.put(GOODS, "{\"searchResult\":{\"current\":1,\"pages\":1,\"records\":[]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle(2000);
        ViewGroup bar = activity.findViewById(R.id.view_brand_setting);
        bar.getChildAt(9).performClick();
        Screens.until(() -> !backend.requests("weChat/carAggregation").isEmpty() && ListSkuActivityTest.row(((FilterView) activity.findViewById(R.id.brand_filter_view)).getContentView(), "浙江") != null);
        assertTrue(backend.requests("weChat/carAggregation").get(0).contains("\"aggFieldType\":3"));
        RecyclerView options = ((FilterView) activity.findViewById(R.id.brand_filter_view)).getContentView();
        ListSkuActivityTest.row(options, "");
        Screens.settle(300);
        ListSkuActivityTest.row(options, "浙江").performClick();
        Screens.until(() -> backend.requests(GOODS).get(backend.requests(GOODS).size() - 1).contains("\"provinceId\":33"));
        List<String> sent = backend.requests(GOODS);
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("\"provinceId\":33"));

        bar.getChildAt(9).performClick();
        Screens.until(() -> ListSkuActivityTest.row(options, "全部") != null);
        ListSkuActivityTest.row(options, "");
        Screens.settle(300);
        ListSkuActivityTest.row(options, "全部").performClick();
        Screens.until(() -> !backend.requests(GOODS).get(backend.requests(GOODS).size() - 1).contains("provinceId"));
        sent = backend.requests(GOODS);
        assertTrue(sent.get(sent.size() - 1), !sent.get(sent.size() - 1).contains("provinceId"));
    }
}
