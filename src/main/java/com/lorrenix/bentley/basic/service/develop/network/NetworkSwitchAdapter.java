/*
 * RecyclerView adapter listing NetworkEnv items by their description; a row click passes that
 * row's env to the OnNetSwitchListener. onCreateViewHolder and onBindViewHolder delegate to the
 * typed createItemViewHolder and bindItemViewHolder, and the cast holds because only
 * NetworkSwitchViewHolder is ever created.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.network.NetworkEnv;

public class NetworkSwitchAdapter extends BaseRecyclerAdapter {

    /**
     * Optional; when null, row clicks are ignored.
     */
    private OnNetSwitchListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((NetworkSwitchViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    void setOnNetSwitchListener(OnNetSwitchListener listener) {
        this.listener = listener;
    }

    NetworkSwitchAdapter(Context context) {
        super(context);
    }

    @NonNull
    public NetworkSwitchViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NetworkSwitchViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull NetworkSwitchViewHolder viewHolder, int position) {
        // Items are assumed to be NetworkEnv, since NetworkSwitchFragment fills the adapter with
        // the default env list.
        NetworkEnv env = (NetworkEnv) getItem(position);

        viewHolder.titleView.setText(env.getDesc());

        // The env is captured at bind time, so the click reports the item that was shown in this
        // row when it was bound.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSwitched(env);
            }
        });
    }

    static class NetworkSwitchViewHolder extends BaseViewHolder {

        TextView titleView;

        NetworkSwitchViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_dev_tool_net_switch);

            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnNetSwitchListener {

        void onSwitched(NetworkEnv env);
    }
}
