/*
 * Base for a list-item delegate that is tied to an Activity and exposes it as its context. On
 * every bind it first stretches the item across all columns of a staggered grid. It then sends the
 * call to the full bind in onBindItem, or to the partial-refresh hook when payloads are present.
 */
package com.lorrenix.bentley.basic.module.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate;

import java.util.List;

public abstract class ActivityAdapterDelegate extends AdapterDelegate<List<AdapterItem>> {

    private Activity activity;

    /**
     * A null activity is rejected at once, so getContext never returns null.
     */
    public ActivityAdapterDelegate(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity不可为空");
        }
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * 没有payload时完整绑定，否则按payload局部刷新
     */
    @Override
    protected void onBindViewHolder(@NonNull List<AdapterItem> dataItems, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // Runs before both bind paths, so recycled views also span the full width. Under any other
        // layout manager the params are not staggered-grid params and nothing changes.
        setFullSpan(viewHolder);
        if (payloads.isEmpty()) {
            onBindItem(dataItems, position, viewHolder);
        } else {
            onBindViewHolderWithPayloads(dataItems, position, viewHolder, payloads);
        }
    }

    /**
     * Empty by default, so a payload-only update changes nothing on screen unless a subclass
     * overrides this.
     */
    public void onBindViewHolderWithPayloads(@NonNull List<AdapterItem> dataItems, int position,
                                             @NonNull RecyclerView.ViewHolder viewHolder,
                                             @NonNull List<Object> payloads) {
    }

    /**
     * 表示每个ViewHolder仅占一行，横向填满
     *
     * @param viewHolder 列表项
     */
    protected void setFullSpan(@NonNull RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            sglp.setFullSpan(true);
        }
    }

    /**
     * 完整绑定数据
     */
    public abstract void onBindItem(@NonNull List<AdapterItem> dataItems, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder);
}
