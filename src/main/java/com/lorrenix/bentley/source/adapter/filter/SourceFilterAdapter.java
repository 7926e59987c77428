/*
 * Drives the multi-group filter panel as a flat list of title, grid and bottom rows built from up
 * to three ModuleGroups. Any selection change, reset or applySelection recomputes the bottom row's
 * state and reports a preview (preview = true) to the listener. Confirm snapshots every group's
 * selection and reports a final result (preview = false). cancelSelection restores the last
 * snapshot, so edits made after the last confirm are undone. getContentHeight estimates the panel
 * height from the same rows.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SourceFilterAdapter extends BaseDelegateAdapter implements FilterView.ContentHeightProvider {
    /**
     * Receives both the preview and the final results; each call site checks it for null, so it
     * may stay unset.
     */
    private FilterResetAndConfirmListener filterListener;
    private FilterGridDelegate.FilterGridItem firstGroup;
    private FilterGridDelegate.FilterGridItem secondGroup;
    private FilterGridDelegate.FilterGridItem thirdGroup;
    private SourceFilterBottomDelegate.BottomItem bottomItem;
    /**
     * Snapshots written only by onConfirm and read only by cancelSelection; before any confirm
     * they are empty, so cancelling clears every selection.
     */
    private HashSet<Long> savedSelectedIds = new HashSet<>();
    private HashSet<Long> savedSecondIds = new HashSet<>();
    private HashSet<Long> savedThirdIds = new HashSet<>();
    private List<ModuleGroup.ModuleItem> savedOptions = new ArrayList<>();

    public SourceFilterAdapter(Activity activity) {
        super(activity);
    }

    public void setOnFilterResetAndConfirmClickListener(FilterResetAndConfirmListener filterResetAndConfirmClickListener) {
        this.filterListener = filterResetAndConfirmClickListener;
    }

    @Override
    public void setupDelegates(AdapterDelegatesManager<List<Marker>> delegates) {
        delegates.addDelegate(new FilterTitleDelegate(getActivity()));
        delegates.addDelegate(new FilterGridDelegate(getActivity()));
        delegates.addDelegate(new SourceFilterBottomDelegate(getActivity()));
    }

    /**
     * Rebuilds every row. Index 0, 1 and 2 each become a title plus a grid, and later groups are
     * ignored. For example, four groups give 7 rows: three titles, three grids and one bottom row.
     */
    public void setGroups(List<ModuleGroup> groups) {
        clearItems();
        for (int i = 0; i < groups.size(); ++i) {
            if (i == 0) {
                FilterTitleDelegate.FilterTitleItem filterTitleItem = new FilterTitleDelegate.FilterTitleItem();
                filterTitleItem.title = groups.get(i).moduleName;
                addItem(filterTitleItem);

                firstGroup = new FilterGridDelegate.FilterGridItem();
                // Only the first group is multi-select with a cap of 5; the other two keep
                // FilterGridItem's defaults (single-select, no cap).
                firstGroup.multiSelect = true;
                firstGroup.maxSelect = 5;
                firstGroup.title = groups.get(i).moduleName;
                firstGroup.typeId = groups.get(i).moduleType;
                firstGroup.options = groups.get(i).itemList;
                addItem(firstGroup);
            } else if (i == 1) {
                FilterTitleDelegate.FilterTitleItem filterTitleItem = new FilterTitleDelegate.FilterTitleItem();
                filterTitleItem.title = groups.get(i).moduleName;
                addItem(filterTitleItem);

                secondGroup = new FilterGridDelegate.FilterGridItem();
                secondGroup.title = groups.get(i).moduleName;
                secondGroup.typeId = groups.get(i).moduleType;
                secondGroup.options = groups.get(i).itemList;
                addItem(secondGroup);
            } else if (i == 2) {
                FilterTitleDelegate.FilterTitleItem filterTitleItem = new FilterTitleDelegate.FilterTitleItem();
                filterTitleItem.title = groups.get(i).moduleName;
                addItem(filterTitleItem);

                thirdGroup = new FilterGridDelegate.FilterGridItem();
                thirdGroup.title = groups.get(i).moduleName;
                thirdGroup.typeId = groups.get(i).moduleType;
                thirdGroup.options = groups.get(i).itemList;
                addItem(thirdGroup);
            }
        }

        // The bottom row is always last, and getContentHeight adds 65dp for it.
        bottomItem = new SourceFilterBottomDelegate.BottomItem();
        addItem(bottomItem);
        // Must run after the group fields are assigned, because it dereferences all three grid
        // items and the bottom item.
        bindListeners();
    }

    /**
     * Wires every grid change to notifyFilterChanged and wires the bottom buttons. It is rerun on
     * each setGroups because the items are new objects.
     */
    private void bindListeners() {
        firstGroup.listener = () -> notifyFilterChanged();
        secondGroup.listener = () -> notifyFilterChanged();
        thirdGroup.listener = () -> notifyFilterChanged();
        bottomItem.listener = new SourceFilterBottomDelegate.BottomActionListener() {
            @Override
            public void onReset() {
                // Reset clears the ids of all three groups and the first group's extra items, then
                // runs the same refresh and preview as a selection change.
                firstGroup.selectedIds.clear();
                secondGroup.selectedIds.clear();
                thirdGroup.selectedIds.clear();
                firstGroup.selectedOptions.clear();
                notifyFilterChanged();
            }

            @Override
            public void onConfirm() {
                // These take copies of the groups' collections. cancelSelection puts copies of
                // them into new collections.
                savedOptions = new ArrayList<>(firstGroup.selectedOptions);
                // Snapshots must be new collections. Otherwise later edits to the groups' own sets
                // would change them, and cancelSelection could no longer restore them.
                savedSelectedIds = new HashSet<>(firstGroup.selectedIds);
                savedSecondIds = new HashSet<>(secondGroup.selectedIds);
                savedThirdIds = new HashSet<>(thirdGroup.selectedIds);

                if (filterListener != null) {
                    // The final result uses the resetEnabled value from the last refresh; it is
                    // null when no ids are selected.
                    filterListener.onConfirm(false, buildSelectedGroups());
                }
            }
        };
    }

    /**
     * Replaces only the first group's selection; the other groups are left as they are. The saved
     * snapshots are not touched, so a later cancelSelection reverts this unless confirm runs in
     * between. Null ids and items with a null itemId are dropped.
     */
    public void applySelection(Set<Long> selectedIds, List<ModuleGroup.ModuleItem> selectedList) {
        if (firstGroup != null) {
            firstGroup.selectedIds.clear();
            if (selectedIds != null) {
                for (Long id : selectedIds) {
                    if (id != null) {
                        firstGroup.selectedIds.add(id);
                    }
                }
            }
            // Example: options with ids 1 and 2 plus a selectedList holding ids 1 and 7 leave only
            // item 7 here, because id 1 is already an option and is expected in selectedIds
            // instead.
            firstGroup.selectedOptions = new ArrayList<>();
            if (selectedList != null) {
                // items that are not among the listed options are kept as extra selections
                for (ModuleGroup.ModuleItem item : selectedList) {
                    if (item.itemId != null) {
                        boolean matched = false;
                        for (ModuleGroup.ModuleItem option : firstGroup.options) {
                            if (item.itemId.equals(option.itemId)) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            firstGroup.selectedOptions.add(item);
                        }
                    }
                }
            }
            // The full refresh redraws the grids with the new selection, then notifyFilterChanged
            // updates the bottom row and sends a preview.
            notifyDataSetChanged();
            notifyFilterChanged();
        }
    }

    /**
     * Restores all groups from the snapshots taken at the last confirm, as fresh copies so the
     * snapshots stay intact for a later cancel.
     */
    public void cancelSelection() {
        if (firstGroup != null) {
            firstGroup.selectedOptions = new ArrayList<>(savedOptions);
            firstGroup.selectedIds = new HashSet<>(savedSelectedIds);
        }
        if (secondGroup != null) {
            secondGroup.selectedIds = new HashSet<>(savedSecondIds);
        }
        if (thirdGroup != null) {
            thirdGroup.selectedIds = new HashSet<>(savedThirdIds);
        }
        if (bottomItem != null) {
            bottomItem.loading = false;
            // Same rule as notifyFilterChanged: reset is enabled when any group has at least one
            // selected id.
            bottomItem.resetEnabled =
                    (firstGroup != null && firstGroup.selectedIds.size() > 0)
                            || (secondGroup != null && secondGroup.selectedIds.size() > 0)
                            || (thirdGroup != null && thirdGroup.selectedIds.size() > 0);
        }
        notifyDataSetChanged();
        // notifyFilterChanged then sets loading back to true and sends a preview for the restored
        // selection.
        notifyFilterChanged();
    }

    /**
     * Turns the current selection into ModuleGroups that hold only the chosen options. It returns
     * null when resetEnabled is false, so a selection made only of extra items in selectedOptions
     * still yields null. Each group is added only if it matched at least one item. Items follow
     * the HashSet iteration order, not the order of the options.
     */
    private List<ModuleGroup> buildSelectedGroups() {
        if (bottomItem == null || !bottomItem.resetEnabled) {
            return null;
        }
        List<ModuleGroup> list = new ArrayList<>();
        if (firstGroup.selectedIds != null && firstGroup.options != null) {
            ModuleGroup group = new ModuleGroup();
            group.moduleType = firstGroup.typeId;
            group.moduleName = firstGroup.title;
            List<ModuleGroup.ModuleItem> selectedOptions = new ArrayList<>();
            // Each selected id maps to the first option with an equal non-null itemId; ids with no
            // matching option add nothing.
            for (Long selectedId : firstGroup.selectedIds) {
                for (ModuleGroup.ModuleItem option : firstGroup.options) {
                    if (option.itemId != null && option.itemId.equals(selectedId)) {
                        selectedOptions.add(option);
                        break;
                    }
                }
            }
            if (firstGroup.selectedOptions != null) {
                // The first group's extra items are appended after the matched options, so they
                // count toward making the group non-empty.
                selectedOptions.addAll(firstGroup.selectedOptions);
            }
            if (selectedOptions.size() > 0) {
                group.itemList = selectedOptions;
                list.add(group);
            }
        }

        if (secondGroup.selectedIds != null && secondGroup.options != null) {
            ModuleGroup group = new ModuleGroup();
            group.moduleType = secondGroup.typeId;
            group.moduleName = secondGroup.title;
            List<ModuleGroup.ModuleItem> selectedOptions = new ArrayList<>();
            for (Long selectedId : secondGroup.selectedIds) {
                for (ModuleGroup.ModuleItem option : secondGroup.options) {
                    if (option.itemId != null && option.itemId.equals(selectedId)) {
                        selectedOptions.add(option);
                        break;
                    }
                }
            }
            if (selectedOptions.size() > 0) {
                group.itemList = selectedOptions;
                list.add(group);
            }
        }

        if (thirdGroup.selectedIds != null && thirdGroup.options != null) {
            ModuleGroup group = new ModuleGroup();
            group.moduleType = thirdGroup.typeId;
            group.moduleName = thirdGroup.title;
            List<ModuleGroup.ModuleItem> selectedOptions = new ArrayList<>();
            for (Long selectedId : thirdGroup.selectedIds) {
                for (ModuleGroup.ModuleItem option : thirdGroup.options) {
                    if (option.itemId != null && option.itemId.equals(selectedId)) {
                        selectedOptions.add(option);
                        break;
                    }
                }
            }
            if (selectedOptions.size() > 0) {
                group.itemList = selectedOptions;
                list.add(group);
            }
        }
        return list;
    }

    /**
     * Runs after every selection change. It first recomputes resetEnabled, because
     * buildSelectedGroups below reads it to decide whether to return null. It then marks the
     * bottom row as loading and redraws it before sending the preview.
     */
    private void notifyFilterChanged() {
        if (bottomItem != null) {
            bottomItem.resetEnabled =
                    (firstGroup != null && firstGroup.selectedIds.size() > 0)
                            || (secondGroup != null && secondGroup.selectedIds.size() > 0)
                            || (thirdGroup != null && thirdGroup.selectedIds.size() > 0);
            // Loading stays true until setBottomState or cancelSelection clears it; while it is
            // set, the count button shows a placeholder and is disabled.
            bottomItem.loading = true;
            notifyDataSetChanged();
        }

        if (filterListener != null) {
            filterListener.onConfirm(true, buildSelectedGroups());
        }
    }

    /**
     * Ends the loading state started by a preview. The count is kept only when resetEnabled is
     * true and is 0 otherwise, which in turn disables the count button.
     */
    public void setBottomState(boolean resetEnabled, int count) {
        if (bottomItem != null) {
            bottomItem.loading = false;
            if (resetEnabled) {
                bottomItem.count = count;
            } else {
                bottomItem.count = 0;
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Adds up the fixed row heights in list order: 32dp per title, 46dp per grid row and 65dp for
     * the bottom row. Grids with null options add nothing.
     */
    @Override
    public int getContentHeight() {
        int height = 0;
        for (Marker marker : getItems()) {
            if (marker instanceof FilterTitleDelegate.FilterTitleItem) {
                height += DensityUtils.dpToPx(32.0F);
            }

            if (marker instanceof FilterGridDelegate.FilterGridItem) {
                FilterGridDelegate.FilterGridItem item = (FilterGridDelegate.FilterGridItem) marker;
                if (item.options != null) {
                    int itemHeight = DensityUtils.dpToPx(46.0F);
                    // Multi-select grids count one extra cell. For example, 7 options in the first
                    // group give count 8 and rows (8 + 2) / 3 = 3, so 138dp.
                    int count = item.options.size() + (item.multiSelect ? 1 : 0);
                    int rows = (count + 2) / 3;
                    height += rows * itemHeight;
                }
            }

            if (marker instanceof SourceFilterBottomDelegate.BottomItem) {
                height += DensityUtils.dpToPx(65.0F);
            }
        }
        return height;
    }


    public interface FilterResetAndConfirmListener {
        /**
         * preview is true for live updates from selection changes and false only for the confirm
         * button. groups may be null.
         */
        void onConfirm(boolean preview, List<ModuleGroup> groups);
    }
}
