/*
 * RecyclerView adapter for the interception rule list. Each row shows a UrlRule's target and
 * replacement, and taps on the target, the replacement or the delete button are forwarded with the
 * row's position to the OnTargetEditListener, which does the actual editing. The untyped
 * onCreateViewHolder and onBindViewHolder delegate to the typed methods, and the cast holds
 * because only TargetViewHolder is ever created.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.develop.UrlRule;

import java.util.Map;

public class UrlHostInterceptTargetAdapter extends BaseRecyclerAdapter {

    /**
     * Optional; when null, every tap in a row is ignored.
     */
    private OnTargetEditListener targetListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((TargetViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UrlHostInterceptTargetAdapter(Context context) {
        super(context);
    }

    public void setOnTargetEditListener(OnTargetEditListener listener) {
        this.targetListener = listener;
    }

    @NonNull
    public TargetViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TargetViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull TargetViewHolder viewHolder, final int position) {
        // Items are assumed to be UrlRule, since UrlHostInterceptFragment adds only those.
        UrlRule rule = (UrlRule) getItem(position);

        viewHolder.targetView.setText(rule.target);
        viewHolder.replaceView.setText(rule.replace);

        // The position is fixed at bind time; the listener reads the item back from the adapter by
        // that position.
        viewHolder.targetView.setOnClickListener(v -> {
            if (targetListener != null) {
                targetListener.onTargetClick(position);
            }
        });

        viewHolder.replaceView.setOnClickListener(v -> {
            if (targetListener != null) {
                targetListener.onReplaceClick(position);
            }
        });

        viewHolder.deleteButton.setOnClickListener(v -> {
            if (targetListener != null) {
                targetListener.onDeleteClick(position);
            }
        });
    }

    static class TargetViewHolder extends BaseViewHolder<Map.Entry<String, String>> {

        TextView targetView;
        TextView replaceView;
        TextView deleteButton;

        TargetViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_dev_tool_url_interceptor_target);

            targetView = itemView.findViewById(R.id.tv_target);
            replaceView = itemView.findViewById(R.id.tv_replace);
            deleteButton = itemView.findViewById(R.id.btn_del);
        }
    }

    /**
     * Implemented by the fragment: target and replacement clicks open UrlEditDialog, and delete
     * removes the row.
     */
    public interface OnTargetEditListener {

        void onTargetClick(int position);

        void onReplaceClick(int position);

        void onDeleteClick(int position);
    }
}
