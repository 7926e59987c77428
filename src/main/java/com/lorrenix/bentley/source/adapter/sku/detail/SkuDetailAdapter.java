/*
 * Builds the SKU detail list by registering one delegate per row type with the
 * AdapterDelegatesManager, and each delegate's isForViewType picks the Marker subtype it renders.
 * The last one registered is a SkuAdapter3, whose bury-send listener records the
 * sourcedetail_SourcerRelevant_click tracker event.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.adapter.base.SkuAdapter3;

import java.util.List;

public class SkuDetailAdapter extends BaseDelegateAdapter {
    public SkuDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setupDelegates(AdapterDelegatesManager<List<Marker>> delegate) {
        delegate.addDelegate(new SkuActiveDelegate(getActivity()));/*活动车*/
        delegate.addDelegate(new SkuTopNormalDelegate(getActivity()));/*基本车型*/
        delegate.addDelegate(new SkuSellerDelegate(getActivity()));
        delegate.addDelegate(new SkuSellerTagDelegate(getActivity()));
        delegate.addDelegate(new SkuInfoDelegate(getActivity()));/*车系/车辆型号*/
        delegate.addDelegate(new SkuLogisticsDelegate(getActivity()));/*物流*/
        delegate.addDelegate(new SkuExtraDelegate(getActivity()));/*额外的信息*/
        delegate.addDelegate(new SkuConfigDelegate(getActivity()));/*车型配置*/
        delegate.addDelegate(new SkuShotDelegate(getActivity()));
        delegate.addDelegate(new SkuRelativeDelegate(getActivity()));
        // The listener is attached to SkuAdapter3 before it is registered as a delegate like the
        // others.
        SkuAdapter3 adapter = new SkuAdapter3(getActivity());
        adapter.setOnBurySendListener(o -> {
            EventTracker.trackEvent("sourcedetail_SourcerRelevant_click");
        });
        delegate.addDelegate(adapter);
    }
}
