/*
 * Sets up the personal-page list on BaseWeightDelegateAdapter by registering four delegates: the
 * header, a banner section, regular button blocks and order button blocks. Each row is drawn by a
 * registered delegate whose isForViewType accepts it. The header delegate takes HeaderItem, and
 * the two block delegates split ButtonBlock by whether buttonType is 5.
 */
package com.lorrenix.bentley.adapter.mine;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.BaseWeightDelegateAdapter;
import com.lorrenix.bentley.basicbiz.banner.BannerSectionAdapter;

import java.util.List;

public class MineModuleAdapter extends BaseWeightDelegateAdapter {

    public MineModuleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void initDelegates(AdapterDelegatesManager<List<AdapterItem>> manager) {
        manager.addDelegate(new MineHeaderDelegate(getActivity()));
        manager.addDelegate(new BannerSectionAdapter(getActivity(), 3.9f));
        // These two delegates together accept every ButtonBlock: MineBlockDelegate takes all types
        // except 5 and MineOrderBlockDelegate takes type 5.
        manager.addDelegate(new MineBlockDelegate(getActivity()));
        manager.addDelegate(new MineOrderBlockDelegate(getActivity()));
    }
}
