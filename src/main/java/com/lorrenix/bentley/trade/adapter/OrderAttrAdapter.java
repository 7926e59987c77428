/*
 * Lists an order's attributes as name/value rows, one AttrHolder per AttrItem. When an item
 * carries a help text in helpUrl, its name gets a question icon and opens a message dialog with
 * that text on tap.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.util.StringUtils;

public class OrderAttrAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAttrHolder((AttrHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAttrHolder(parent, viewType);
    }

    public OrderAttrAdapter(Context context) {
        super(context);
    }

    @NonNull
    public AttrHolder createAttrHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttrHolder(parent, R.layout.trade_item_order_attr);
    }

    public void bindAttrHolder(@NonNull AttrHolder holder, int position) {
        holder.setData((AttrItem) getItem(position));
    }

    static class AttrHolder extends BaseViewHolder<AttrItem> {
        private TextView nameView;
        private TextView valueView;

        AttrHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            nameView = itemView.findViewById(R.id.tv_name);
            valueView = itemView.findViewById(R.id.tv_attr);
        }

        @Override
        public void setData(AttrItem data) {
            nameView.setText(data.name);
            valueView.setText(data.value);
            // Both branches set the icon and the click listener together, because a recycled
            // holder may still carry them from an earlier item.
            if (StringUtils.isNotBlank(data.helpUrl)) {
                // The icon goes in the right-hand slot (parameters are left, top, right, bottom).
                // The dialog has an empty title and shows helpUrl as its message.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.content_ic_question_orange, 0);
                nameView.setOnClickListener(v -> DialogUtils.showMessage(getContext(), "", data.helpUrl));
            } else {
                // Zero ids remove any icon, and the null listener leaves the name inert for items
                // without help text.
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                nameView.setOnClickListener(null);
            }
        }
    }

    /**
     * Row model. helpUrl stays null unless setHelpUrl is called, and a null or blank helpUrl
     * leaves the name plain.
     */
    public static class AttrItem {
        public String helpUrl;
        public String name;
        public String value;

        public AttrItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }
    }
}
