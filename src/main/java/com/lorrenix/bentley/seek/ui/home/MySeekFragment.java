/*
 * Lists the cars the user is seeking under a row of filter tabs. The tab bar comes from the
 * filter-list base class, and the list is the child SeekListFragment of type 1003. Each page
 * request from SeekListCallback goes to loadPage. loadPage copies the page and the selected
 * filters into the shared SeekFilters, fetches one page, and rebuilds the tabs from the reply's
 * filters while keeping the user's chosen names. A publish-seek broadcast resets and reloads the
 * list, and tab clicks send analytics before the base class handles them.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.model.SeekListItem;
import com.lorrenix.bentley.seek.data.dto.SeekFilters;

import rx.Subscriber;
import rx.Subscription;

import java.util.List;

/**
 * 我的寻车
 */
public class MySeekFragment extends AbsBaseListWithFiltersFragment {
    /**
     * Both fields are created with the instance, and loadPage reaches them through getListFragment
     * and getFilterData.
     */
    SeekListFragment seekListFragment = SeekListFragment.newInstance(1003, new SeekListCallback());
    /**
     * Shared by every request; loadPage overwrites start and filters before each call.
     */
    SeekFilters filterParams = new SeekFilters();

    public static MySeekFragment newInstance() {
        return new MySeekFragment();
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored once the fragment is detached from its activity.
            if (getActivity() == null || intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case "action_publish_seek":
                    reset();
                    lazyLoad();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getTabType() {
        return 4;
    }

    @Override
    public int getContainerId() {
        return R.id.my_seek_list_fl;
    }

    @Override
    public SeekListFragment getListFragment() {
        return seekListFragment;
    }

    @Override
    public SeekFilters getFilterData() {
        return filterParams;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceiver(actionReceiver, new IntentFilter("action_publish_seek"));
    }

    /**
     * 重写
     */
    @Override
    protected void initViews() {
        super.initViews();
        EventTracker.onEvent("lorrenix_myseek_view");
    }

    @Override
    public void lazyLoad() {
        getListFragment().lazyLoad();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.seek_fragment_my_seek;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 抽离数据请求
     */
    public void loadPage(final int page, final Subscriber<List<SeekListItem>> o) {
        getFilterData().start = page;
        // The selected filters are sent with the request and also supply the names that the merge
        // below keeps.
        getFilterData().filters = getSelectedFilters();
        // Set to true for the request. Every error path and every successful reply set it back
        // to false.
        setTabsEnabled(true);
        Subscription s = SeekServiceProvider.getService().listMySeekCars(getFilterData())
                .compose(RequestTransformer.createForList(getActivity(), new Callback() {
                    @Override
                    public void onRefused(String code, String message) {
                        setTabsEnabled(false);
                        getListFragment().showError(message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        setTabsEnabled(false);
                        if (page > 0) { // 加载更多
                            o.onError(e);
                        } else {
                            getListFragment().showNetworkError();
                        }
                    }
                }))
                .subscribe(result -> {
                    o.onNext(result.searchResult);
                    setTabsEnabled(false);
                    //找到默认选中并且状态不一致的，使用选中状态
                    if (result.filters != null) {
                        for (int i = 0; i < result.filters.size(); i++) {
                            for (int j = 0; j < getFilterData().filters.size(); j++) {
                                // Compared with equals, so each returned filter needs a non-null
                                // filterType.
                                if (result.filters.get(i).filterType.equals(getFilterData().filters.get(j).filterType)) {
                                    if (!result.filters.get(i).filterName.equals(getFilterData().filters.get(j).filterName)) {
                                        result.filters.get(i).filterName = getFilterData().filters.get(j).filterName;
                                    }
                                }
                            }
                        }
                        setTabsEnabled(false);
                        // A null filter list in the reply leaves the current tabs unchanged.
                        setTabs(result.filters);
                    }
                });
        subscriptions.add(s);
    }

    /**
     * 点击事件埋点调用
     */
    @Override
    protected void onTabClick(List<FilterInfo> filterInfos, int index) {
        // Index 0 sends the seek-type click events and index 1 the seek-status ones; other indexes
        // send nothing extra.
        switch (index) {
            case 0:
                EventTracker.trackEvent("seek_car_my_seek_list_type_click");
                EventTracker.onEventWithLabel("lorrenix_myseek_top_block_click", "seektype");
                break;
            case 1:
                EventTracker.trackEvent("seek_car_my_seek_list_status_click");
                EventTracker.onEventWithLabel("lorrenix_myseek_top_block_click", "seekstate");
                break;
            default:
                break;
        }
        // The base class handles the click after the events are sent.
        super.onTabClick(filterInfos, index);
    }

    /**
     * Forwards each page request to loadPage; it supplies no empty-state info.
     */
    private class SeekListCallback implements SeekListFragment.PageLoader {
        @Override
        public void load(int page, Subscriber<List<SeekListItem>> subscriber) {
            loadPage(page, subscriber);
        }
    }

}
