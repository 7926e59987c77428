/*
 * Shows the list's filter tabs as a horizontal RecyclerView that forms a single row of the outer
 * list. Each holder creates one SkuFilterTabAdapter in its constructor. Binding pushes the item's
 * tabs, loading flag, selection, badge count and click listener into that adapter. Everything
 * comes from the SkuFilterTabItem, so the caller changes the tabs by updating the item and
 * rebinding.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SkuFilterTabAdapter;

import java.util.List;

/**
 * Delegate用于展示车源列表筛选器
 *
 */
public class SkuFilterTabDelegate extends ActivityAdapterDelegate {

    SkuFilterTabDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        SkuFilterTabViewHolder vh = (SkuFilterTabViewHolder) holder;
        SkuFilterTabItem displayItem = (SkuFilterTabItem) items.get(position);

        // The tabs are replaced before the state setters run, so the selection and badge apply to
        // this item's tab list.
        vh.tabAdapter.clearItems();
        vh.tabAdapter.replaceItems(displayItem.tabs);
        // While loading is true, taps on the tabs are blocked.
        vh.tabAdapter.setClicksBlocked(displayItem.loading);
        // selectedIndex is a position within tabs, so it has to match this item's tab list.
        vh.tabAdapter.setSelectedPosition(displayItem.selectedIndex);
        vh.tabAdapter.setBadgeCount(displayItem.badgeCount);
        // Set on every bind, so taps always reach the current item's listener.
        vh.tabAdapter.setOnItemClickListener(displayItem.onItemClickListener);
    }

    @Override
    public boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof SkuFilterTabItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SkuFilterTabViewHolder(parent);
    }

    public static class SkuFilterTabItem implements AdapterItem {
        public boolean loading;
        public int selectedIndex;
        public int badgeCount;
        public List<FilterInfo> tabs;
        public BaseRecyclerAdapter.OnItemClickListener onItemClickListener;
    }


    static class SkuFilterTabViewHolder extends BaseViewHolder {
        /**
         * The layout's root view must itself be a RecyclerView. Otherwise this cast fails when the
         * holder is created.
         */
        RecyclerView tabList = (RecyclerView) itemView;
        SkuFilterTabAdapter tabAdapter;

        SkuFilterTabViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_filter_tab);
            // A horizontal LinearLayoutManager lays the tabs out in one scrolling row.
            tabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            tabAdapter = new SkuFilterTabAdapter(getContext());
            tabList.setAdapter(tabAdapter);
        }
    }
}
