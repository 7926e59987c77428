/*
 * A list delegate for MessageItem cards. It claims MessageItem entries, inflates one card row for
 * each, copies two model-name and message pairs into it, and makes the whole card open
 * SubscribeMessageActivity. Its weight is the same as StockItem's.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.SubscribeMessageActivity;

import java.util.List;

/**
 * 订阅消息卡片：最多两个车型的新消息条数，点击进入订阅消息
 */
public class MessageDelegateAdapter extends ActivityAdapterDelegate {

    public MessageDelegateAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // This is a type match only; the item's content never affects which delegate is used.
        return items.get(position) instanceof MessageItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MessageViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        MessageItem item = (MessageItem) items.get(position);
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        // All four texts are set on every bind, so a recycled card never keeps an earlier item's
        // second pair; a null field shows as empty text.
        viewHolder.modelName.setText(item.modelName);
        viewHolder.messageText.setText(item.messageText);
        viewHolder.secondModelName.setText(item.secondModelName);
        viewHolder.secondMessageText.setText(item.secondMessageText);
        // The click is set anew on each bind and does not depend on the item: it starts
        // SubscribeMessageActivity from this delegate's context with no extras.
        viewHolder.itemView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), SubscribeMessageActivity.class)));
    }

    /**
     * Four strings for up to two models; leave the second pair null to show it blank.
     */
    public static class MessageItem implements WeightedItem {
        public String modelName;
        public String messageText;
        public String secondModelName;
        public String secondMessageText;

        @Override
        public int getIndexWeight() {
            // Above the banner (300).
            return 200;
        }
    }

    static class MessageViewHolder extends BaseViewHolder {
        TextView modelName;
        TextView messageText;
        TextView secondModelName;
        TextView secondMessageText;

        /**
         * All four views are found once here, by id, in the message card layout.
         */
        MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_message);
            modelName = itemView.findViewById(R.id.tv_model_name);
            messageText = itemView.findViewById(R.id.tv_message);
            secondModelName = itemView.findViewById(R.id.tv_second_model_name);
            secondMessageText = itemView.findViewById(R.id.tv_second_message);
        }
    }
}
