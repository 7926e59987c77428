/*
 * Builds the home car-search list by registering a delegate for each kind of row with the
 * AdapterDelegatesManager passed in by BaseWeightDelegateAdapter. Each delegate claims rows
 * through the item class it checks in isForViewType. The two car-list delegates are given an
 * analytics listener before they are registered.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.BaseWeightDelegateAdapter;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.source.adapter.base.ActiveSkuAdapter;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.lorrenix.bentley.source.adapter.base.SkuAdapter2;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter;

import java.util.List;

/**
 * 找车
 */

public class SourceHomeAdapter extends BaseWeightDelegateAdapter {

    public SourceHomeAdapter(Activity activity) {
        super(activity);
    }


    @Override
    public void initDelegates(AdapterDelegatesManager<List<AdapterItem>> delegate) {
        // The manager gives each delegate a view type in the order it was added. For each position
        // it uses the first delegate whose isForViewType accepts the item, so the order matters
        // whenever two delegates accept the same item.
        delegate.addDelegate(new MessageDelegateAdapter(getActivity()));
        //连接专场
        delegate.addDelegate(new StockDelegateAdapter(getActivity()));
        //Banner
        delegate.addDelegate(new BannerDelegateAdapter(getActivity()));
        //推荐车源
        delegate.addDelegate(new RecommendDelegateAdapter(getActivity()));
        //筛选
        delegate.addDelegate(new BrandSettingDelegateAdapter(getActivity()));
        delegate.addDelegate(new BrandSettingNextDelegateAdapter(getActivity()));
        delegate.addDelegate(new DelegateSourceSkuNext(getActivity()));
        //车源列表
        SkuAdapter2 skuAdapter2 = new SkuAdapter2(getActivity());
        // SkuAdapter2 and ActiveSkuAdapter send the same event name, so tracking does not tell the
        // two list types apart.
        skuAdapter2.setOnBurySendListener(data -> EventTracker.trackEvent("source_SourceInterest_frame"));
        delegate.addDelegate(skuAdapter2);


        ActiveSkuAdapter activeSkuAdapter = new ActiveSkuAdapter(getActivity());
        activeSkuAdapter.setOnBurySendListener(data -> EventTracker.trackEvent("source_SourceInterest_frame"));
        delegate.addDelegate(activeSkuAdapter);


        //无更多数据
        delegate.addDelegate(new StatusAdapter(getActivity()));
        delegate.addDelegate(new StatusFooterAdapter(getActivity()));
        delegate.addDelegate(new HeaderDelegateAdapter(getActivity()));
    }
}
