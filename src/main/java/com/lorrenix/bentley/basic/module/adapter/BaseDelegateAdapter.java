/*
 * A RecyclerView adapter over a list of Marker objects that hands view-type lookup, holder
 * creation and binding to an AdapterDelegatesManager filled by the subclass in setupDelegates.
 * Each mutator changes the backing list first and then sends the matching fine-grained
 * notification, so positions passed to RecyclerView refer to the updated list. The delegates
 * receive the whole list plus a position, not a single item.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 使用委托，实现多视图的Adapter封装
 */

public abstract class BaseDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 定义委托管理器
     */
    private AdapterDelegatesManager<List<Marker>> delegateManager;

    /**
     * 真正的数据items
     */
    private List<Marker> items;

    private Activity activity;

    public BaseDelegateAdapter(Activity activity) {
        // setupDelegates is called from this constructor, before the subclass's own field
        // initializers have run. An override must therefore not depend on its own instance fields.
        initialize(activity, new ArrayList<Marker>());
    }

    private void initialize(Activity activity, List<Marker> items) {
        this.activity = activity;
        this.items = items;

        this.delegateManager = new AdapterDelegatesManager<>();
        setupDelegates(this.delegateManager);
    }

    /**
     * 向委托管理器注册各视图类型的委托
     */
    public abstract void setupDelegates(AdapterDelegatesManager<List<Marker>> delegates);

    public List<Marker> getItems() {
        return items;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addItem(Marker object) {
        if (object != null) {
            items.add(object);
            // The item is appended, so its position is the new last index. For example, with 4
            // items before the call, getItemCount() is 5 afterwards and position 4 is announced.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void addItems(Collection<? extends Marker> collection) {
        if (collection != null && !collection.isEmpty()) {
            items.addAll(collection);
            int size = collection.size();
            // The count is read after addAll, so the inserted range starts at the old size. For
            // example, 3 items plus a collection of 2 gives a count of 5 and announces the range
            // starting at 3 with length 2.
            notifyItemRangeInserted(getItemCount() - size, size);
        }
    }

    public void insertItem(Marker object, int index) {
        if (object != null) {
            // index must lie in 0..size. List.add throws IndexOutOfBoundsException otherwise,
            // before any notification is sent.
            items.add(index, object);
            notifyItemInserted(index);
        }
    }

    public void insertItems(Collection<? extends Marker> collection, int index) {
        if (collection != null && !collection.isEmpty()) {
            items.addAll(index, collection);
            notifyItemRangeInserted(index, collection.size());
        }
    }

    public void refreshItem(Marker object) {
        if (object != null) {
            // indexOf matches by equals and finds only the first occurrence, so only that row is
            // redrawn. An object not in the list triggers nothing.
            final int index = items.indexOf(object);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }


    public void replaceItems(Collection<? extends Marker> collection) {
        // The list is cleared even when the collection is null or empty, leaving the adapter
        // empty. A full notifyDataSetChanged is used because the old and new sizes are unrelated.
        items.clear();
        if (collection != null && collection.size() > 0) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        // The count must be captured before clear(); afterwards getItemCount() returns 0 and the
        // removed range would be empty.
        int count = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public int indexOfItem(Marker object) {
        return object == null ? -1 : items.indexOf(object);
    }

    @Override
    public int getItemViewType(int position) {
        // The manager asks the registered delegates which one handles the item at this position
        // and returns that delegate's view type. The same type later selects the delegate in
        // onCreateViewHolder.
        return delegateManager.getItemViewType(items, position);
    }

    /**
     * 由委托创建ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * 绑定数据到delegate
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // This overload forwards the payloads so a delegate can apply a partial update instead of
        // a full rebind.
        delegateManager.onBindViewHolder(items, position, holder, payloads);
    }
}
