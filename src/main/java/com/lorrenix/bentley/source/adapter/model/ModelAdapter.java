/*
 * Builds the list adapter for the model detail screen by registering one delegate for each kind of
 * row. The delegates manager asks each delegate in registration order whether it handles an item,
 * and the first one that says yes creates and binds the view. Each delegate claims a distinct item
 * class, so the order matters only if two delegates ever match the same item.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.adapter.base.LoadMoreAdapter;

import java.util.List;

/**
 * Adapter for the model detail list: header, quote distribution, platform cars, third-party
 * quotes and related sellers, each section with its header and footer.
 */
public class ModelAdapter extends BaseDelegateAdapter {
    public ModelAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setupDelegates(AdapterDelegatesManager<List<Marker>> delegates) {
        // The delegates share the adapter's activity. LoadMoreAdapter is registered last alongside
        // the model-specific rows.
        delegates.addDelegate(new ModelHeaderAdapter(getActivity()));
        delegates.addDelegate(new QuoteDistributeAdapter(getActivity()));
        delegates.addDelegate(new StorageCarAdapter(getActivity()));
        delegates.addDelegate(new TitleDelegate(getActivity()));
        delegates.addDelegate(new SectionHeaders(getActivity()));
        delegates.addDelegate(new SkuItemAdapter(getActivity()));
        delegates.addDelegate(new ModelQuoteDelegate(getActivity()));
        delegates.addDelegate(new ItemSellerDelegate(getActivity()));
        delegates.addDelegate(new EmptyModels(getActivity()));
        delegates.addDelegate(new LoadMoreAdapter(getActivity()));
    }
}
