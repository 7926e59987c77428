/*
 * Binds the sort-and-filter bar of the home list from a BrandSettingItem: a sort tab, a filter
 * tab, and a horizontal row of filter options shown through AdapterSettingSpecial. The item holds
 * all the state and the row only reflects it. Tab clicks and option clicks are passed back as tab
 * type codes through the item's OnSortSelectedListener, so the caller can update the item and
 * rebind. Option clicks also update selectedFilterIndex on the item before the listener is told.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选器
 */

public class BrandSettingDelegateAdapter extends ActivityAdapterDelegate {
    BrandSettingDelegateAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> datas, int position) {
        return datas.get(position) instanceof BrandSettingItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BrandSettingViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> dataList, int position, @NonNull RecyclerView.ViewHolder holder) {
        final BrandSettingItem item = (BrandSettingItem) dataList.get(position);
        BrandSettingViewHolder viewHolder = (BrandSettingViewHolder) holder;

        viewHolder.sortView.setText(item.sortText);

        // Both tabs and the sort arrow are reset first because holders are reused, so highlight or
        // arrow state from a previous bind would otherwise remain.
        viewHolder.sortView.setSelected(false);
        viewHolder.filterView.setSelected(false);

        viewHolder.sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_selector_ic_arrow_14, 0);
        //展开
        if (item.expanded) {
            // When expanded, only the open tab is highlighted and the sort tab also gets the up
            // arrow. The checked flags are ignored in this state, and a tabType of 1 highlights
            // neither tab.
            switch (item.tabType) {
                case BrandSettingItem.TAB_TYPE_SORT:
                    viewHolder.sortView.setSelected(true);
                    viewHolder.sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_ic_arrow_up_selected_14, 0);
                    break;
                case BrandSettingItem.TAB_TYPE_FILTER:
                    viewHolder.filterView.setSelected(true);
                    break;
            }
        } else {
            //收起
            if (item.sortChecked) {
                // When collapsed, each tab is highlighted from its own checked flag, so both tabs
                // can be lit at once.
                viewHolder.sortView.setSelected(true);
            }
            if (item.filterChecked) {
                viewHolder.filterView.setSelected(true);
            }
        }

        viewHolder.sortView.setOnClickListener(view -> item.listener.onSelected(BrandSettingItem.TAB_TYPE_SORT));
        viewHolder.filterView.setOnClickListener(view -> item.listener.onSelected(BrandSettingItem.TAB_TYPE_FILTER));

        // The options are replaced before the selection is set, so the highlight is drawn against
        // the new list.
        viewHolder.sortAdapter.replaceAll(item.filterOptions);
        // The int index is widened to long, and -1 leaves every option unhighlighted.
        viewHolder.sortAdapter.setSelectedId(item.selectedFilterIndex);
        viewHolder.sortAdapter.setListener(selectedId -> {
            // Clicking the highlighted option clears it. With index 2 selected, clicking 2 sets -1
            // and clicking 3 sets 3.
            if (selectedId == item.selectedFilterIndex) {
                item.selectedFilterIndex = -1;
            } else {
                item.selectedFilterIndex = selectedId;
            }
            viewHolder.sortAdapter.setSelectedId(item.selectedFilterIndex);
            // This is reported after both the item and the option row are updated, so the listener
            // already sees the new selectedFilterIndex.
            item.listener.onSelected(BrandSettingItem.TAB_TYPE_FILTER_OPTIONS);
        });
    }

    private static class BrandSettingViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView sortView;
        TextView filterView;
        RecyclerView recyclerView;
        AdapterSettingSpecial sortAdapter;

        BrandSettingViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_brand_setting);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            sortView = (TextView) itemView.findViewById(R.id.source_tv_sort);
            filterView = (TextView) itemView.findViewById(R.id.source_tv_filter);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.source_rv_special);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            sortAdapter = new AdapterSettingSpecial(getContext());
            recyclerView.setAdapter(sortAdapter);
        }
    }


    //筛选项实体
    public static class BrandSettingItem implements WeightedItem {

        /**
         * These codes are passed to OnSortSelectedListener.onSelected and stored in tabType to
         * pick which tab is open.
         */
        public static final int TAB_TYPE_SORT = 0;//排序
        public static final int TAB_TYPE_FILTER = 2;//筛选
        public static final int TAB_TYPE_FILTER_OPTIONS = 1;//筛选项

        //筛选
        public int tabType;
        /**
         * Chooses between the expanded branch in onBindItem, which highlights by tabType, and the
         * collapsed branch, which highlights by the checked flags.
         */
        public boolean expanded = false;//展开
        public OnSortSelectedListener listener;

        //排序
        public String sortText = "综合排序"; //排序文字
        public boolean sortChecked = false;

        public List<String> filterOptions = new ArrayList<>();//筛选器
        /**
         * This is the option position that AdapterSettingSpecial compares against, and -1 means
         * none.
         */
        public int selectedFilterIndex = -1; //当前高亮的 index
        public boolean filterChecked = false;

        @Override
        public int getIndexWeight() {
            return 500;
        }
    }

    public interface OnSortSelectedListener {
        void onSelected(int sortType);
    }
}
