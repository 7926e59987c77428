/*
 * Builds the delegate-based list for the sell-car page, in which each kind of row is handled by a
 * registered delegate: a banner block and the sell-car list.
 */
package com.lorrenix.bentley.adapter;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.adapter.sellcar.SellCarListDelegate;
import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.basicbiz.banner.BannerBlockAdapter;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class SellCarAdapter extends BaseDelegateAdapter {
    public SellCarAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setupDelegates(AdapterDelegatesManager<List<Marker>> manager) {
        // Delegates are consulted in the order they are added, so the banner delegate gets the
        // first chance to claim each item.
        manager.addDelegate(new BannerBlockAdapter(this.getActivity(), 3.9f));
        manager.addDelegate(new SellCarListDelegate(this.getActivity()));
    }
}
