/*
 * Shows home menu entries in a RecyclerView, each row holding an icon, a title and a subtitle from
 * a HomeMenuItem. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindItem,
 * which inflate one fixed layout and fill it from the item at that position. A tap on a row
 * reports the item's own index field to the registered FunctionClickListener.
 */
package com.lorrenix.bentley.logistics.adapter.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.home.HomeMenuItem;

public class FunctionAdapter extends BaseRecyclerAdapter {

    static class FunctionViewHolder extends BaseViewHolder<HomeMenuItem> {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        FunctionViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            iconView = itemView.findViewById(R.id.iv_function);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(HomeMenuItem homeMenuItem) {
            super.setData(homeMenuItem);
            iconView.setImageResource(homeMenuItem.iconRes);
            titleView.setText(homeMenuItem.title);
            descView.setText(homeMenuItem.subtitle);
        }
    }

    private FunctionClickListener listener;

    public FunctionAdapter(Context context) {
        super(context);
    }

    public void setOnFunctionClickListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a FunctionViewHolder for every viewType.
        bindItem((FunctionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FunctionViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FunctionViewHolder(parent, R.layout.logistics_item_home_function);
    }

    public void bindItem(FunctionViewHolder holder, int position) {
        // The click lambda captures this item, so the value reported on a tap is item.index, not
        // the adapter position.
        HomeMenuItem item = (HomeMenuItem) getItem(position);
        holder.setData(item);
        holder.itemView.setOnClickListener(view -> {
            // The listener is read when the tap happens, so one set after binding still receives
            // clicks; with none set, taps do nothing.
            if (listener != null) {
                listener.onFunctionClick(item.index);
            }
        });
    }

    public interface FunctionClickListener {
        void onFunctionClick(int index);
    }
}
