/*
 * Generic RecyclerView adapter that owns an in-memory item list and offers add, insert, remove and
 * replace operations on it. Every mutator refreshes the whole list with notifyDataSetChanged.
 * updateItem is the exception: it only redraws the one row found by equals.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Context context;

    private List<T> items;

    private PositionListener listener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public PositionListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, so callers that change it directly must send their own notification,
     * as the weighted subclass does.
     */
    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void insert(T item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void insertAll(Collection<T> newItems, int position) {
        items.addAll(position, newItems);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * When old is not in the list nothing is replaced, yet a full refresh is still sent.
     */
    public void replace(T old, T newItem) {
        int i = items.indexOf(old);
        if (i >= 0) {
            items.remove(i);
            items.add(i, newItem);
        }
        notifyDataSetChanged();
    }

    /**
     * A null collection just leaves the list empty.
     */
    public void replaceAll(Collection<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is stored here; only the row whose element equals t is redrawn, and an absent item
     * is ignored.
     */
    public void updateItem(T t) {
        int index = items.indexOf(t);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Click callback that receives only the position; this class just stores it for subclasses and
     * callers.
     */
    public interface PositionListener {

        void onItemClick(int position);
    }
}
