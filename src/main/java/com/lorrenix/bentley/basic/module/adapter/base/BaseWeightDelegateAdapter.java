/*
 * Delegate adapter whose items stay ordered by ascending weight. add places a single item by its
 * weight, and addAllSorted places a whole batch as one block. appendAll adds to the end with no
 * ordering.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

import android.app.Activity;

import java.util.List;

public abstract class BaseWeightDelegateAdapter extends BaseDelegateAdapter<WeightedItem> {

    public BaseWeightDelegateAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 添加item或者更新item
     *
     * @param newItem 需要更新的数据，用于查找数据或者添加数据
     */
    public void addOrUpdate(WeightedItem newItem) {
        if (newItem == null) {
            return;
        }

        // Lookup uses equals. A match only triggers a row redraw, and the stored element is kept
        // rather than swapped for newItem.
        int index = getItems().indexOf(newItem);
        if (index < 0) {
            add(newItem);
        } else {
            updateItem(newItem);
        }
    }

    @Override
    public void add(WeightedItem item) {
        if (item == null) {
            return;
        }

        List<WeightedItem> items = getItems();
        int weight = item.getIndexWeight();

        int index;
        // Scans from the end for the last item whose weight is at most the new one, so equal
        // weights keep arrival order. With weights 1,3,5, adding 3 inserts at position 2.
        for (index = items.size() - 1; index >= 0; index--) {
            WeightedItem compareItem = items.get(index);
            if (weight >= compareItem.getIndexWeight()) {
                items.add(index + 1, item);
                break;
            }
        }

        // No existing item was light enough, for example adding 0 to 1,3,5, so the item goes
        // first.
        if (index < 0) {
            items.add(0, item);
        }

        notifyDataSetChanged();
    }

    public void addAllSorted(List<WeightedItem> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        List<WeightedItem> items = getItems();
        // Only the first element's weight positions the whole batch, which is then inserted in its
        // own order.
        int weight = newItems.get(0).getIndexWeight();

        int index;
        for (index = items.size() - 1; index >= 0; index--) {
            WeightedItem compareItem = items.get(index);
            if (weight >= compareItem.getIndexWeight()) {
                items.addAll(index + 1, newItems);
                break;
            }
        }

        if (index < 0) {
            items.addAll(0, newItems);
        }

        notifyDataSetChanged();
    }

    public void appendAll(List<? extends WeightedItem> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            int startPosition = getItemCount();
            getItems().addAll(newItems);
            // Unlike the other adders, this sends a range-insert notice that starts at the old
            // count.
            notifyItemRangeInserted(startPosition, newItems.size());
        }
    }
}
