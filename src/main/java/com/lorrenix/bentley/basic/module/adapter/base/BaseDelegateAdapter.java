/*
 * Recycler adapter that hands view-type lookup, view creation and binding to an adapter-delegates
 * manager, passing it the adapter's own item list on each call. Subclasses register their
 * delegates in initDelegates, which the constructor calls once.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;

import java.util.List;

public abstract class BaseDelegateAdapter<D extends AdapterItem> extends BaseRecyclerAdapter<D, RecyclerView.ViewHolder> {

    private AdapterDelegatesManager<List<AdapterItem>> delegatesManager;

    /**
     * initDelegates runs inside this constructor, before subclass field initializers run, so
     * delegates registered there must not rely on subclass fields.
     */
    public BaseDelegateAdapter(Activity activity) {
        super(activity);
        // 构造委托管理
        delegatesManager = new AdapterDelegatesManager<>();
        // 初始化委托
        initDelegates(delegatesManager);
    }

    public Activity getActivity() {
        // The cast holds because the only constructor takes an Activity.
        return (Activity) super.getContext();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public int getItemViewType(int position) {
        // The manager returns the view type of whichever registered delegate claims the item at
        // this position.
        return delegatesManager.getItemViewType(itemList(), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(itemList(), position, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        delegatesManager.onBindViewHolder(itemList(), position, holder, payloads);
    }

    /**
     * 初始化委托
     *
     * @param delegatesManager 委托管理
     */
    public abstract void initDelegates(AdapterDelegatesManager<List<AdapterItem>> delegatesManager);

    /**
     * The unchecked cast is sound for reading because D extends AdapterItem. The delegates receive
     * this same live list.
     */
    @SuppressWarnings("unchecked")
    private List<AdapterItem> itemList() {
        return (List<AdapterItem>) getItems();
    }
}
