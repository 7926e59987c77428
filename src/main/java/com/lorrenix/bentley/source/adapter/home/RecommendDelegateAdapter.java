/*
 * Binds the recommended-cars row. The view holder owns a nested RecyclerView with a
 * RecommendCarAdapter, and each bind replaces that adapter's cars with the item's list. The layout
 * manager is picked on every bind to match RecommendCarAdapter's view types: full width for one
 * car and a two-column grid otherwise.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.entry.domain.CarDetail;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 推荐车源
 */

public class RecommendDelegateAdapter extends ActivityAdapterDelegate {

    RecommendDelegateAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> datas, int position) {
        return datas.get(position) instanceof RecommendItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> dataList, int position, @NonNull RecyclerView.ViewHolder holder) {
        RecommendItem item = (RecommendItem) dataList.get(position);
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;

        // The cars are replaced before the layout manager is chosen, and the size checked below is
        // that same list.
        viewHolder.carAdapter.replaceAll(item.cars);
        // One car gets a vertical list so the single-car layout spans the row. Any other count
        // gets two columns; for example, 4 cars fill 2 rows.
        if (item.cars.size() == 1) {
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

    }

    private static class RecommendViewHolder extends BaseViewHolder {

        RecyclerView recyclerView;
        RecommendCarAdapter carAdapter;

        RecommendViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_car_recommend);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_recommend);
            // The holder starts with a grid, but onBindItem sets the layout manager again on every
            // bind, so this default only holds until the first bind.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            carAdapter = new RecommendCarAdapter(getContext());
            recyclerView.setAdapter(carAdapter);
        }
    }

    //相关车源实体
    public static class RecommendItem implements WeightedItem {
        public List<CarDetail> cars;

        @Override public int getIndexWeight() {
            return 350;
        }
    }
}
