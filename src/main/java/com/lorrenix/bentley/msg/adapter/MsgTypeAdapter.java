/*
 * Binds MsgTypeItem rows for the message box: icon, unread badge, latest time, category name, and
 * the latest title and content. Clicking a row with bizType 21 opens the subscribe-message screen
 * of the module found through ModuleLocator. Any other row opens MsgActivity for that category,
 * with its name as the title. The RecyclerView callbacks delegate to createHolder and bindHolder.
 */
package com.lorrenix.bentley.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.msg.R;
import com.lorrenix.bentley.msg.activity.MsgActivity;
import com.lorrenix.bentley.msg.model.MsgTypeItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;

public class MsgTypeAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a MsgTypeViewHolder for every viewType.
        bindHolder((MsgTypeViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MsgTypeAdapter(Context context) {
        super(context);
    }

    @NonNull
    public MsgTypeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgTypeViewHolder(parent);
    }

    public void bindHolder(@NonNull MsgTypeViewHolder holder, int position) {
        // getItem returns an untyped value, so every item given to this adapter must be a
        // MsgTypeItem.
        MsgTypeItem typeItem = (MsgTypeItem) getItem(position);
        holder.setData(typeItem);
        holder.itemView.setOnClickListener(v -> {
            if (typeItem.bizType == 21) {
                try {
                    // If that module is not assembled, the exception is only printed and nothing
                    // opens.
                    ModuleLocator.getSourceModule().openSubscribeMessage(getContext());
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            } else {
                // The nullable bizType and the name travel as intent extras that MsgActivity reads
                // back.
                Intent intent = MsgActivity.newIntent(getContext(), typeItem.bizType, typeItem.bizTypeName);
                getContext().startActivity(intent);
            }
        });
    }

    static class MsgTypeViewHolder extends BaseViewHolder<MsgTypeItem> {

        private ImageView iconView;
        private TextView numView;
        private TextView timeView;
        private TextView typeView;
        private TextView titleView;
        private TextView contentView;

        MsgTypeViewHolder(ViewGroup parent) {
            super(parent, R.layout.msg_item_msg_type);
            iconView = (ImageView) itemView.findViewById(R.id.iv_msg_icon);
            numView = (TextView) itemView.findViewById(R.id.tv_msg_num);
            timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_msg_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }

        @Override
        public void setData(MsgTypeItem obj) {
            super.setData(obj);
            ImageLoader2.load(getContext(), obj.icon, iconView);
            // A newCount of 5 shows "5" and 99 shows "99"; 100 or more shows "...".
            numView.setText(obj.newCount > 99 ? "..." : String.valueOf(obj.newCount));
            // Visibility follows hasNew alone, so hasNew true with a newCount of 0 shows "0".
            numView.setVisibility(obj.hasNew ? View.VISIBLE : View.GONE);
            timeView.setText(obj.latestDate);
            typeView.setText(obj.bizTypeName);
            titleView.setText(obj.title);
            contentView.setText(obj.content);
        }
    }
}
