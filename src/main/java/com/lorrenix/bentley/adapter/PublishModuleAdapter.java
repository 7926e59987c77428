/*
 * Shows a list of publish entries, each with a title and a remote image, and hands a tap to the
 * entry itself. The RecyclerView callbacks delegate to createHolder and bindHolder. Where the tap
 * leads is decided by the entry's goTarget, which receives the adapter's context.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.NativeAction;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;

public class PublishModuleAdapter extends BaseRecyclerAdapter {

    public PublishModuleAdapter(Context context) {
        super(context);
    }

    @NonNull
    public PublishModuleViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new PublishModuleViewHolder(parent);
    }

    public void bindHolder(@NonNull PublishModuleViewHolder holder, int position) {
        // Items are cast to NativeAction; the variable is final so the click listener below reads
        // this row's entry.
        final NativeAction action = (NativeAction) getItem(position);
        holder.titleView.setText(action.name);

        // Called on every bind, so a recycled row requests the icon of its new entry.
        ImageLoader2.display(getContext(), action.backgroundImg, holder.iconView);
        // Each bind replaces the listener, so a recycled row never acts on the entry it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.goTarget(getContext());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return this.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns PublishModuleViewHolder.
        this.bindHolder((PublishModuleViewHolder) viewHolder, position);
    }

    static class PublishModuleViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView titleView;

        PublishModuleViewHolder(ViewGroup group) {
            super(group, R.layout.item_publish_module);

            iconView = itemView.findViewById(R.id.iv_module);
            titleView = itemView.findViewById(R.id.tv_module);
        }
    }
}
