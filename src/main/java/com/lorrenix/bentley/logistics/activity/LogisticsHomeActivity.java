/*
 * Builds the logistics home screen with four sections: a two-column function grid, a message list
 * that scrolls itself, a banner sized from the screen width and a recommended-route list.
 * initViews finds the views and initData configures them, then calls onReload, which fetches the
 * home data and hands it to showHomeData to fill the adapters. homeData is shared state, and menu
 * clicks do nothing until it has loaded. scrollTask reposts itself every 10 seconds, and each
 * reload removes it before fetching again.
 */
package com.lorrenix.bentley.logistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brantyu.bybannerlib.BYBanner;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.GridItemDecoration;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.banner.BannerAdapter;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.adapter.home.FunctionAdapter;
import com.lorrenix.bentley.logistics.adapter.home.MessageAdapter;
import com.lorrenix.bentley.logistics.adapter.home.RecommendAdapter;
import com.lorrenix.bentley.logistics.data.DataServiceProvider;
import com.lorrenix.bentley.logistics.home.HomeConfig;
import com.lorrenix.bentley.logistics.home.HomeMenuItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.util.StringUtils;

public class LogisticsHomeActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.logistics_activity_home;
    }

    private RecyclerView functionRecycler;
    private RecyclerView messageRecycler;
    private MessageAdapter messageAdapter;
    private BYBanner banner;
    private RecyclerView recommendRecycler;
    private RecommendAdapter recommendAdapter;

    /**
     * This is null until the first successful load. The menu listener reads servicePhone and
     * commonProblemUrl from it.
     */
    private HomeConfig homeData;

    @Override
    protected void initViews() {
        super.initViews();
        functionRecycler = (RecyclerView) findView(R.id.recycler_function);
        messageRecycler = (RecyclerView) findView(R.id.recycler_message);
        banner = (BYBanner) findView(R.id.banner);
        recommendRecycler = (RecyclerView) findView(R.id.recycler_recommend);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // setupHomeViews must come first because showHomeData uses the adapters it creates.
        setupHomeViews();
        onReload();
    }

    private void setupHomeViews() {
        setToolbarTitle("物流服务");

        // 功能区
        functionRecycler.setLayoutManager(createGridLayoutManager(2));
        functionRecycler.addItemDecoration(new GridItemDecoration());
        functionRecycler.setNestedScrollingEnabled(false);
        FunctionAdapter functionAdapter = new FunctionAdapter(this);
        functionAdapter.addItems(HomeMenuItem.getMenuItems());
        functionAdapter.setOnFunctionClickListener(menuItem -> {

            // Clicks before the first load returns are dropped, and no tracking event is sent for
            // them.
            if (homeData == null) {
                return;
            }

            try {
                // Only menu indices 0 to 3 are handled. Any other index does nothing.
                switch (menuItem) {
                    case 0: {
                        trackPage("logistics_home_publish_car_click");
                        ModuleLocator.getLogisticsModule().openLogisticsService(this);
                        break;
                    }
                    case 1: {
                        trackPage("logistics_home_my_logistics_click");
                        ModuleLocator.getLogisticsModule().openWayBillList(this);
                        break;
                    }
                    case 2: {
                        trackPage("logistics_home_contact_dispatcher_click");
                        // The tracking event is sent even when no phone number is present, but the
                        // call dialog only appears for a non-empty number.
                        if (!StringUtils.isEmpty(homeData.servicePhone)) {
                            DialogUtils.showConfirm(
                                    this,
                                    "",
                                    homeData.servicePhone,
                                    "呼叫",
                                    (dialog, which) -> PhoneUtils.dial(this, homeData.servicePhone),
                                    "取消",
                                    null
                            );
                        }
                        break;
                    }
                    case 3: {
                        trackPage("logistics_home_common_problem_click");
                        if (!StringUtils.isEmpty(homeData.commonProblemUrl)) {
                            ModuleLocator.getBrowserModule().openUrl(this, homeData.commonProblemUrl);
                        }
                        break;
                    }
                }
            } catch (ModuleNotAssembledException e) {
                // A module lookup that throws ModuleNotAssembledException shows that exception's
                // message instead of navigating.
                ToastUtils.show(e.getModuleNoExistStr());
            }
        });
        functionRecycler.setAdapter(functionAdapter);

        // 消息区
        messageRecycler.setLayoutManager(createLinearLayoutManager());
        messageRecycler.setNestedScrollingEnabled(false);
        messageAdapter = new MessageAdapter(this);
        messageRecycler.setAdapter(messageAdapter);
        // The snap helper settles the message list on an item after each scroll.
        new LinearSnapHelper().attachToRecyclerView(messageRecycler);

        // 广告区
        int bannerHeight = (int) Math.ceil(ScreenUtil.getScreenWidth(this) * 200 * 1.0 / 750);
        // The cast requires the banner's parent to be a LinearLayout. Any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = bannerHeight;
        banner.setLayoutParams(layoutParams);

        // 推荐区
        recommendRecycler.setLayoutManager(createLinearLayoutManager());
        recommendRecycler.addItemDecoration(new SepMarginLeftLine(15));
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendAdapter = new RecommendAdapter(this);
        recommendRecycler.setAdapter(recommendAdapter);

    }

    @Override
    protected void onReload() {
        super.onReload();

        // 清除消息滚动任务
        getHandler().removeCallbacks(scrollTask);

        // 获取首页数据
        showProgress();
        addSubscription(
                DataServiceProvider.getDataService().getHomeData(new DeviceSession())
                        .compose(RequestTransformer.withPage(this, createCallback()))
                        .subscribe(data -> {
                            homeData = data;
                            showHomeData();
                        })
        );
    }

    public void showHomeData() {
        if (homeData != null) {

            showContent();

            // 消息区
            messageAdapter.clearItems();
            if (homeData.newOrderList != null) {
                messageAdapter.addItems(homeData.newOrderList);
                getHandler().postDelayed(scrollTask, 10000);
            }

            // 广告区
            if (homeData.bannerList != null && homeData.bannerList.size() > 0) {

                banner.setVisibility(View.VISIBLE);

                // A single banner image gets neither auto-scroll nor the page indicator.
                boolean isSingleImage = false;
                if (homeData.bannerList.size() == 1) {
                    isSingleImage = true;
                }

                BannerAdapter bannerAdapter = new BannerAdapter(homeData.bannerList, this);
                banner.setAdapter(bannerAdapter);
                banner.setAutoScroll(!isSingleImage);
                banner.setIndicatorVisible(!isSingleImage);
            } else {
                // A null or empty banner list hides the banner with GONE, which also frees its
                // height.
                banner.setVisibility(View.GONE);
            }

            // 热门推荐区
            recommendAdapter.clearItems();
            if (homeData.recommendRouteList != null) {
                recommendAdapter.addItems(homeData.recommendRouteList);
            }
        }
    }

    /**
     * Each run scrolls down by one full recycler height, a page of messages. It reposts itself
     * even when the list is empty, so the loop runs until onReload removes it.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (messageAdapter.getDataSize() != 0) {
                messageRecycler.smoothScrollBy(0, messageRecycler.getHeight());
            }
            getHandler().postDelayed(this, 10000);
        }
    };

}
