/*
 * Shows OrderMessage titles and descriptions in a list that looks endless. getItemCount reports
 * Integer.MAX_VALUE while there are items, and binding maps each position back onto the real list
 * with a modulo, so the messages repeat in order. No context is passed to the base adapter, and
 * none is used here.
 */
package com.lorrenix.bentley.adapter.mine;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;

public class AdapterMineOrderMsgAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMsgHolder((MsgHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMsgHolder(parent, viewType);
    }

    @NonNull
    public MsgHolder createMsgHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgHolder(parent);
    }

    public void bindMsgHolder(@NonNull MsgHolder holder, int position) {
        // For example, with 3 messages, position 7 binds message 7 % 3 = 1. The count is 0 when
        // the list is empty, so no bind reaches a modulo by zero.
        OrderMessage item = (OrderMessage) getItem(position % getItems().size());
        holder.nameView.setText(item.title);
        holder.descView.setText(item.description);
    }

    // Reports an endless count, or none while there are no items; bind wraps positions around the items
    @Override
    public int getItemCount() {
        return getItems() == null || getItems().size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Passes a null context to the base adapter; nothing in this class calls getContext.
     */
    protected AdapterMineOrderMsgAdapter() {
        super(null);
    }

    /**
     * Plain data for one message row; either field may be null and is passed straight to setText.
     */
    public static class OrderMessage {
        public String title;

        public String description;
    }

    static class MsgHolder extends BaseViewHolder {
        TextView nameView;

        TextView descView;

        /**
         * Inflates item_mine_order_msg and caches the name and description views.
         */
        MsgHolder(ViewGroup parent) {
            super(parent, R.layout.item_mine_order_msg);

            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
