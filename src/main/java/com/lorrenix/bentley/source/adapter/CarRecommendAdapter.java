/*
 * Recommends cars using two adapter delegates, SkuAdapter2 and ActiveSkuAdapter, held in an
 * AdapterDelegatesManager. View type, holder creation and binding all go through the manager with
 * the whole data list, so each delegate decides from the item at a position. Both delegates report
 * the same tracking event with the item's skuId.
 */
package com.lorrenix.bentley.source.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.source.adapter.base.ActiveSkuAdapter;
import com.lorrenix.bentley.source.adapter.base.SkuAdapter2;

import java.util.List;

/**
 * 发布源头车，推荐车商求购
 */

public class CarRecommendAdapter extends PullRecyclerAdapter<AdapterItem> {
    private AdapterDelegatesManager<List<AdapterItem>> delegatesManager;

    public CarRecommendAdapter(Activity activity) {
        super(activity);
        // Delegates are added in order, and the manager gives them view types in that order and
        // asks them in turn which one handles an item.
        delegatesManager = new AdapterDelegatesManager<>();

        SkuAdapter2 skuAdapter2 = new SkuAdapter2(activity);
        skuAdapter2.setOnBurySendListener(adapterItem -> EventTracker.trackEventWithContent("RecommendCar_ChoiceCar_frame", String.valueOf(adapterItem.skuId)));
        delegatesManager.addDelegate(skuAdapter2);

        ActiveSkuAdapter activeSkuAdapter = new ActiveSkuAdapter(activity);
        activeSkuAdapter.setOnBurySendListener(adapterItem -> EventTracker.trackEventWithContent("RecommendCar_ChoiceCar_frame", String.valueOf(adapterItem.skuId)));
        delegatesManager.addDelegate(activeSkuAdapter);
    }

    @Override
    public int getViewType(int position) {
        // The whole list is passed so the manager can check the item at this position against each
        // delegate.
        return delegatesManager.getItemViewType(getAllData(), position);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Both delegates must create BaseViewHolder instances, or this cast fails.
        return (BaseViewHolder) delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(getAllData(), position, holder);
    }
}
