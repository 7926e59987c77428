package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.BaseDelegateAdapter;
import com.lorrenix.bentley.source.adapter.base.ActiveSkuAdapter;
import com.lorrenix.bentley.source.adapter.base.SkuAdapter2;
import com.lorrenix.bentley.source.adapter.base.StatusAdapter;
import com.lorrenix.bentley.source.adapter.base.StatusFooterAdapter;

import java.util.List;

public class SkuListAdapter extends BaseDelegateAdapter<AdapterItem> {

    public SkuListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The manager gives each delegate a view type from its add order. For each item it uses the
     * first delegate whose isForViewType accepts it. Reordering changes the view type numbers, and an
     * item that no delegate accepts makes the manager fail.
     */
    @Override
    public void initDelegates(AdapterDelegatesManager<List<AdapterItem>> delegatesManager) {
        //init delegates
        delegatesManager.addDelegate(new RecommendSellerDelegate(getActivity()));
        delegatesManager.addDelegate(new RecommendSeriesAdapter(getActivity()));
        delegatesManager.addDelegate(new RecommendModelDelegate(getActivity()));
        delegatesManager.addDelegate(new NearbyProvinceDelegate(getActivity()));
        delegatesManager.addDelegate(new SkuFilterTabDelegate(getActivity()));
        delegatesManager.addDelegate(new SkuAdapter2(getActivity()));
        delegatesManager.addDelegate(new ActiveSkuAdapter(getActivity()));
        delegatesManager.addDelegate(new PublishSeekAdapter(getActivity()));
        delegatesManager.addDelegate(new StatusAdapter(getActivity()));
        delegatesManager.addDelegate(new StatusFooterAdapter(getActivity()));
    }
}
