/*
 * Shows a list of message strings that scrolls without end: getItemCount reports Integer.MAX_VALUE
 * whenever data exists, and bindItem maps each position back into the data with a modulo. Each row
 * is one TextView in a fixed layout.
 */
package com.lorrenix.bentley.logistics.adapter.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.logistics.R;

public class MessageAdapter extends BaseRecyclerAdapter {

    static class MessageViewHolder extends BaseViewHolder<String> {

        private TextView textView;

        MessageViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);

            textView = itemView.findViewById(R.id.tv_msg);
        }


        @Override
        public void setData(String s) {
            super.setData(s);
            textView.setText(s);
        }
    }

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds since createHolder builds a MessageViewHolder for every viewType.
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public MessageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(parent, R.layout.logistics_item_home_message);
    }

    // Positions wrap around the data so the list can scroll endlessly
    public void bindItem(@NonNull MessageViewHolder holder, int position) {
        // With three messages, position 7 binds item 7 % 3 = 1, the second message.
        holder.setData((String) getItem(position % getDataSize()));
    }

    @Override
    public int getItemCount() {
        // Reporting zero for empty data keeps bindItem from ever running a modulo by zero.
        return getDataSize() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
