/*
 * Base fragment for a list screen with a row of filter tabs above it. Subclasses supply the tab
 * data, the list fragment, the container id and the tab type. onActivityCreated adds the list
 * fragment and creates the tab adapter, so setTabs must come after it. Clicking a tab opens a
 * FilterView dropdown filled from that tab's values. Picking a value relabels the tab, records the
 * choice in selectedItems in place of any earlier choice of the same filter type, closes the
 * dropdown and reloads the list through lazyLoad.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;
import com.lorrenix.bentley.basic.module.adapter.FilterSelectionAdapter;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.entry.domain.FilterInfo;
import com.lorrenix.bentley.entry.domain.CarModel;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.data.dto.SeekFilters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class AbsBaseListWithFiltersFragment extends AbsFragment {
    FilterView filterView;
    RecyclerView contentRecycler;
    private SeekCarFilterTabAdapter tabAdapter;
    /**
     * Index of the tab whose dropdown was last opened, or -1 once the dropdown has been dismissed.
     */
    private int selectedTab;
    /**
     * The tabs' original labels, kept so that picking "全部" can restore a label that an earlier
     * pick replaced.
     */
    private List<String> selectedNames;
    /**
     * One dropdown adapter per tab, in the same order as the tab list; ensureAdapters creates them
     * on the first tab click.
     */
    private List<FilterSelectionAdapter> itemAdapters;
    private FilterSelectionAdapter itemAdapter;
    protected HashSet<FilterInfo> selectedItems;

    public AbsBaseListWithFiltersFragment() {
        this.selectedTab = -1;
        this.selectedNames = new ArrayList<>();
        this.itemAdapters = new ArrayList<>();
        this.selectedItems = new HashSet<>();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        filterView = (FilterView) findViewIn(view,R.id.view_seek_car_filter);
        contentRecycler = (RecyclerView) findViewIn(view,R.id.view_seek_car_tab);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // commitAllowingStateLoss lets the add go through even after state is saved, but the add
        // is then not part of that saved state.
        SeekDialogs.getChildManager(this).beginTransaction().add(getContainerId(), getListFragment()).commitAllowingStateLoss();
        tabAdapter = new SeekCarFilterTabAdapter(getActivity(), getTabType());
        // Resetting selectedTab here makes the next click on the same tab open the dropdown again
        // instead of toggling it.
        filterView.setDismissListener(() -> {
            if (tabAdapter != null) {
                tabAdapter.setSelectedPosition(-1);
            }
            selectedTab = -1;
        });
    }

    @Override
    public void lazyLoad(){
        if (getListFragment() != null){
            getListFragment().lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (filterView!= null){
            filterView = null;
        }
        if (contentRecycler != null){
            contentRecycler = null;
        }
    }

    protected void setTabs(List<FilterInfo> entities) {
        // A null or empty list leaves the current tabs and labels untouched.
        if (entities != null && entities.size() != 0) {
            selectedNames.clear();
            for (FilterInfo filterInfo : entities) {
                selectedNames.add(filterInfo.filterName);
            }
            bindTabs(entities);
        }
    }

    protected List<FilterInfo> getSelectedFilters() {
        // Picks of "全部" are still stored in selectedItems, so they are dropped here to leave only
        // real constraints.
        return removeAllOption(getSelectedSnapshot());
    }

    protected List<FilterInfo> removeAllOption(List<FilterInfo> filters) {
        List<FilterInfo> res = new ArrayList<>();
        for (FilterInfo entity : filters) {
            if (!"全部".equals(entity.filterName)) {
                res.add(entity);
            }
        }

        return res;
    }

    protected List<FilterInfo> getSelectedSnapshot() {
        return new ArrayList<>(selectedItems);
    }

    public void reset() {
        // Must be called while the view exists, as filterView is used directly. Clearing
        // itemAdapters makes the next tab click rebuild them.
        filterView.dismiss();
        selectedItems.clear();
        if (tabAdapter != null) {
            tabAdapter.clearSelection();
            itemAdapters.clear();
        }
    }

    public abstract SeekListFragment getListFragment();

    public abstract SeekFilters getFilterData();

    public abstract int getContainerId();

    public abstract int getTabType();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideFilter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            hideFilter();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        hideFilter();
    }

    protected void bindTabs(List<FilterInfo> list) {
        // The copy is shallow, so renaming a tab after a pick also renames the caller's FilterInfo
        // objects.
        List<FilterInfo> copyList = new ArrayList<>(list);
        tabAdapter.clearItems();
        tabAdapter.addItems(copyList);
        // One grid column per tab keeps all tabs in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), copyList.size());
        contentRecycler.setLayoutManager(layoutManager);
        contentRecycler.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(position -> onTabClick(copyList, position));
    }

    protected void onTabClick(List<FilterInfo> data, int position) {
        toggleFilter(position);
        FilterInfo filterInfo = tabAdapter.getItems().get(position);
        if (filterInfo != null) {
            ensureAdapters(data.size());
            showTabContent(data, position);
        }
    }

    protected void setTabsEnabled(boolean enable) {
        if (tabAdapter != null) {
            tabAdapter.setItemsEnabled(enable);
        }
    }

    protected void showTabContent(List<FilterInfo> data, int position) {
        FilterInfo filterInfo = data.get(position);
        itemAdapter = itemAdapters.get(position);
        itemAdapter.clearItems();
        // Type 15 values go through CarModel.groupByYear instead of being added as they are.
        if (filterInfo.filterType.intValue() == 15) {
            itemAdapter.addItems(CarModel.groupByYear(filterInfo.filterValues));
        } else {
            itemAdapter.addItems(filterInfo.filterValues);
        }
        filterView.setMaxContentView(itemAdapter.getItemCount());
        filterView.getContentView().setLayoutManager(createVerticalLayoutManager());
        filterView.getContentView().setAdapter(itemAdapter);
        // Preselects the entry whose filter type matches this tab in the current filter data. If
        // several match, the last one wins; with no filters the selection is cleared.
        if (getFilterData().filters == null || getFilterData().filters.size() == 0) {
            itemAdapter.selectFilter((FilterInfo) null);
        } else {
            for (int i = 0; i < getFilterData().filters.size(); i++) {
                if (filterInfo.filterType.equals(getFilterData().filters.get(i).filterType)) {
                    itemAdapter.selectFilter(getFilterData().filters.get(i));
                }
            }
        }
        itemAdapter.setOnItemClickListener(filterPosition -> {
            CarModel filter = (CarModel) itemAdapter.getItems().get(filterPosition);
            // "全部" restores the tab's original label from selectedNames, while any other value
            // becomes the tab label. The pick is recorded as a selection either way.
            if ("全部".equals(filter.name)) {
                FilterInfo model = data.get(position);
                model.filterName = this.selectedNames.get(position);
            } else {
                data.get(position).filterName = filter.name;
            }
            filterView.dismiss();
            addSelectedItem(new FilterInfo(filterInfo.filterType, filter.id, filter.name));
            lazyLoad();
        });
    }

    public void addSelectedItem(FilterInfo entity) {
        // Removing the existing entry of the same type before adding keeps one choice per filter
        // type; the break relies on that rule already holding.
        if (selectedItems.size() > 0) {
            Iterator<FilterInfo> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                FilterInfo filter = iterator.next();
                if (entity.filterType.equals(filter.filterType)) {
                    iterator.remove();
                    break;
                }
            }
        }
        selectedItems.add(entity);
    }

    protected void ensureAdapters(int size) {
        // Builds adapters only when none exist, sized to the tab count of that first click, so
        // they last until reset clears them.
        if (itemAdapters == null || itemAdapters.size() <= 0) {
            for (int i = 0; i < size; i++) {
                FilterSelectionAdapter adapter = new FilterSelectionAdapter(getActivity());
                itemAdapters.add(adapter);
            }
        }
    }

    protected void toggleFilter(int position) {
        // Clicking a different tab always opens the dropdown, while clicking the same tab toggles
        // it. For example, clicking tab 1 while its dropdown is open closes it. Clicking tab 2
        // after tab 1 keeps the dropdown open with tab 2's values.
        if (selectedTab != position) {
            filterView.show();
        } else if (filterView.getVisibility() == View.VISIBLE) {
            filterView.dismiss();
        } else {
            filterView.show();
        }
        selectedTab = position;
    }

    protected void hideFilter() {
        if (filterView != null) {
            filterView.dismiss();
        }
    }
}
