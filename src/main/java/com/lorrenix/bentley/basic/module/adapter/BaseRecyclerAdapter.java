/*
 * A generic RecyclerView adapter that keeps a List of T and offers add, insert, remove and replace
 * helpers. After changing the list, the mutators call notifyDataSetChanged; appendItems is the
 * exception, changing the list silently and returning this for chaining, so the caller must
 * notify. onCreateViewHolder and onBindViewHolder route to createItemHolder and bindItem, which
 * subclasses override unless they override the RecyclerView methods directly. Subclasses report
 * clicks through dispatchItemClick to the single registered listener.
 */
package com.lorrenix.bentley.basic.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对RecycleView的更进一步封装
 *
 * @param <T>  数据类型
 * @param <VH> 视图持有者
 */

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items = new ArrayList<>();
    protected Context context;
    protected LayoutInflater inflater;
    protected OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public Context getContext() {
        return context;
    }

    /**
     * items is protected and can be set to null by a subclass, so the mutators recreate an empty
     * list before touching it.
     */
    private void ensureItems() {
        if (items == null)
            items = new ArrayList<>();
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }


    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    public void replaceItems(Collection<T> items) {
        // This sends two notifications, one from clearing and one from adding. A null collection
        // leaves the adapter empty.
        clearItems();
        addItems(items);
    }

    public void addItem(T t) {
        ensureItems();
        items.add(t);
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> t) {
        ensureItems();
        if (t != null) {
            items.addAll(t);
            notifyDataSetChanged();
        }
    }

    public void insertItem(int position, T t) {
        ensureItems();
        items.add(position, t);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        ensureItems();
        // This is the index-based remove because position is an int. An out-of-range position
        // throws before notifying.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public BaseRecyclerAdapter<T, VH> appendItems(Collection<T> items) {
        ensureItems();
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    public T get(int position) {
        return getItem(position);
    }

    public T getItem(int position) {
        // null is returned only when the list itself is null; an out-of-range position still
        // throws IndexOutOfBoundsException.
        return items != null ? items.get(position) : null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Subclasses that don't override onCreateViewHolder/onBindViewHolder build and bind their
     * holders here.
     */
    public VH createItemHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindItem(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void dispatchItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

}
