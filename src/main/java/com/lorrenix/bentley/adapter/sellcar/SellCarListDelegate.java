/*
 * Renders an AppShowModule.OuterModuleHolder row as a vertical nested RecyclerView inflated from
 * view_wrap_recycler. Each bind builds a new SellCarItemAdapter, fills it with the holder's
 * modules, and attaches it with a new LinearLayoutManager. The nested list's only state is the
 * view found once in WrapRecyclerHolder.
 */
package com.lorrenix.bentley.adapter.sellcar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.AppShowModule;
import com.lorrenix.bentley.adapter.SellCarItemAdapter;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class SellCarListDelegate extends ActivityDelegate {
    public SellCarListDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        // instanceof is false for null, so a null entry never matches this delegate.
        return items.get(position) instanceof AppShowModule.OuterModuleHolder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new WrapRecyclerHolder(inflater.inflate(R.layout.view_wrap_recycler, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        AppShowModule.OuterModuleHolder outerModuleHolder = (AppShowModule.OuterModuleHolder) items.get(position);

        // Guard against a null entry; when it is null, nothing is bound and the view keeps its
        // previous adapter.
        if (outerModuleHolder != null) {
            WrapRecyclerHolder realHolder = (WrapRecyclerHolder) holder;

            // A new adapter and layout manager are attached on every bind, so nothing from a
            // previously bound row carries over.
            SellCarItemAdapter adapter = new SellCarItemAdapter(getContext());
            adapter.replaceItems(outerModuleHolder.modules);
            realHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            realHolder.recyclerView.setAdapter(adapter);
        }
    }

    private static class WrapRecyclerHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        WrapRecyclerHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
            // Tells RecyclerView that changes in the adapter's content do not change the nested
            // list's own size.
            recyclerView.setHasFixedSize(true);
        }
    }
}
