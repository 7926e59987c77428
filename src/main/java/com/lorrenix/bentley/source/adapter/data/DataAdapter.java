/*
 * Builds the data screen's list adapter by registering header, trend and distribution delegates,
 * each of which claims the list positions holding its own Marker item class.
 */
package com.lorrenix.bentley.source.adapter.data;

import android.app.Activity;

import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

/**
 * 数据
 *
 */

public class DataAdapter extends BaseDelegateAdapter {

    public DataAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setupDelegates(com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager<List<Marker>> adapter) {
        // Each delegate matches by item type, so one Marker list can mix all three row kinds.
        adapter.addDelegate(new DataHeaderAdapter(getActivity()));
        adapter.addDelegate(new DataTrendAdapter(getActivity()));
        adapter.addDelegate(new DataDistributeAdapter(getActivity()));
    }
}
