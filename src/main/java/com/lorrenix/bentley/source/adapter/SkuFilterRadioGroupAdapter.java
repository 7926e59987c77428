/*
 * Shows a vertical list of filter groups, each a title row over a nested grid of single-choice
 * options held by its own SkuRadioGroupAdapter. Groups, titles and inner adapters are matched by
 * position, so group i uses titles[i] and the i-th inner adapter. Each bind picks a selected
 * option from the filters passed to setFilters, matched by filterType. A click reports the group
 * and the option to the FilterSelectListener.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkuFilterRadioGroupAdapter extends BaseRecyclerAdapter<FilterInfo, SkuFilterRadioGroupAdapter.FilterGroupHolder> {
    private String[] titles = new String[]{"车源类型", "现车期车", "商家类型", "车系"};
    private FilterSelectListener listener;
    /**
     * One inner adapter per title, created once and reused on every bind, so each group's
     * selection state lives on between binds.
     */
    private List<SkuRadioGroupAdapter> adapters=new ArrayList<>();
    /**
     * The group whose options are not reloaded on the next bind; -1 means every group reloads.
     */
    private int lastClickedIndex=-1;
    private List<FilterInfo> filters;

    public SkuFilterRadioGroupAdapter(Context context) {
        super(context);
        if(adapters.size()==0){
            for (String title:titles) {
                SkuRadioGroupAdapter adapter =new SkuRadioGroupAdapter(context);
                adapters.add(adapter);
            }
        }
    }
    public void setLastClickedIndex(int lastClickedIndex) {
        this.lastClickedIndex = lastClickedIndex;
    }

    public void setFilters(List<FilterInfo> filters) {
        this.filters = filters;
    }

    @Override
    public void addItems(Collection<FilterInfo> items) {
        // Runs over all stored items, not just the new ones, pruning each group's option list in
        // place after the base class adds them.
        super.addItems(items);
        for (int i = 0; i < this.items.size(); i++) {
           removeEmptyOptions(this.items.get(i).filterValues);
        }
    }
    public List<SkuRadioGroupAdapter> getAdapters() {
        return adapters;
    }
    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).filterType;
    }

    @NonNull
    @Override
    public FilterGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.source_item_sku_radio_group, parent, false);
        return new FilterGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterGroupHolder holder, int position) {

        FilterInfo filterInfo = getItems().get(position);

        holder.nameView.setText(titles[position]);

        SkuRadioGroupAdapter adapter = adapters.get(position);


        // These column counts must match the divisors in getTotalRowCount: the group at position 3
        // uses 2 columns, the rest use 3.
        if(position==3) {
            holder.selectionView.setLayoutManager(createGridLayoutManager(2));
        }else{
            holder.selectionView.setLayoutManager(createGridLayoutManager(3));
        }
        // The group that was just clicked keeps its current options
        if (position!=lastClickedIndex) {
            // Other groups are refilled from the item's filterValues, which addItems has already
            // stripped of empty options.
            adapter.clearItems();
            adapter.addItems(filterInfo.filterValues);
        }
        // Selects the option whose name matches the applied filter of this group's type; with no
        // such filter the first option is selected.
        adapter.selectByFilter(findFilterByType(getItemViewType(position)));
        holder.selectionView.setAdapter(adapter);


        // The lambda keeps the bind-time position, and the listener hears of the click before
        // lastClickedIndex changes; with no listener the group is not marked, so it reloads on the
        // next bind.
        adapter.setOnItemClickListener(index -> {
            if (listener != null) {
                listener.onFilterSelected(position, index);
                lastClickedIndex=position;
            }
        });

    }
    // Drops options whose count is missing or zero
    private void removeEmptyOptions(List<CarModel> values) {
        // Walks backward so a removal never shifts an index still to be visited; for example
        // counts [5, 0, null, 2] leave [5, 2].
        for (int i = values.size() - 1; i >= 0; i--) {
            CarModel option = values.get(i);
            if (option.num == null || option.num == 0) {
                values.remove(option);
            }
        }
    }

    private GridLayoutManager createGridLayoutManager(int spanCount) {
        return new GridLayoutManager(getContext(), spanCount);
    }

    static class FilterGroupHolder extends BaseViewHolder {
        TextView nameView;
        RecyclerView selectionView;

        FilterGroupHolder(View itemView) {
            super(itemView);
            nameView = (TextView) $(R.id.tv_filterName);
            selectionView = (RecyclerView) $(R.id.group_filterSelection);
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(int groupPosition, int index);
    }

    public void resetSelection() {
        // A null filter makes each inner adapter select its first option, and clearing
        // lastClickedIndex makes the next bind reload every group.
        for(SkuRadioGroupAdapter adapter:adapters){
            adapter.selectByFilter((FilterInfo) null);
        }
        lastClickedIndex=-1;
    }

    // Each group takes one title row plus its rows of options
    public int getTotalRowCount() {
        int column1RowCount = 0;
        int column2RowCount = 0;
        int column3RowCount = 0;
        int column4RowCount = 0;
        // Only the first four items count; for example 7 options in group 0 give ceilDiv(7, 3) + 1
        // = 4 rows, and an empty group still adds 1 for its title.
        for (int i = 0; i < items.size(); i++) {
            int filterCount = items.get(i).filterValues.size();
            if (i == 0) {
                column1RowCount = ceilDiv(filterCount, 3) +1;
            } else if (i == 1) {
                column2RowCount = ceilDiv(filterCount, 3) +1;
            } else if (i == 2) {
                column3RowCount = ceilDiv(filterCount, 3)+1;
            } else if (i == 3) {
                column4RowCount = ceilDiv(filterCount, 2)+1;
            }
        }
        return column1RowCount + column2RowCount + column3RowCount+column4RowCount;
    }

    private int ceilDiv(int a, int b) {
        // Integer ceiling for a non-negative a and a positive b: ceilDiv(7, 3) is 2 with remainder
        // 1, so 3, while ceilDiv(6, 3) stays 2.
        int result = a / b;
        if (a % b > 0) {
            result += 1;
        }
        return result;
    }

    private FilterInfo findFilterByType(int filterType) {
        if (filters == null || filters.size() == 0) {
            return null;
        }

        // Returns the first filter of the given type, so a later filter of the same type is
        // ignored.
        for (int i = 0; i < filters.size(); i++) {
            FilterInfo info = filters.get(i);
            if (info.filterType == filterType) {
                return info;
            }
        }

        return null;
    }
}
