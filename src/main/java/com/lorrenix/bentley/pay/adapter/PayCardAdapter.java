/*
 * Adapter for picking a PayCard from a list: each row shows only the card's number, and
 * getSelectedPosition gives the row to preselect. It also implements the sticky-header callbacks,
 * but every position reports the same header id, -1, and no header holder is ever created or
 * bound.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.data.model.PayCard;

/**
 * 银行卡代扣: 选择银行卡(无分组头)
 */
public class PayCardAdapter extends RecyclerArrayAdapter<PayCard> implements StickyHeaderDecoration.IStickyHeaderAdapter {

    public PayCardAdapter(Context context) {
        super(context);
    }

    /**
     * The first card the server marks selected, else the first card.
     */
    public int getSelectedPosition() {
        // Returns 0 even for an empty list, so check getCount before using the result as an index.
        // For example, selected flags [false, true, true] give 1.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected()) return i;
        }
        return 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each bind looks up tv_card_no again instead of caching the view in the holder.
        return new BaseViewHolder<PayCard>(parent, R.layout.pay_item_bank_card_manager) {
            @Override
            public void setData(PayCard data) {
                ((TextView) itemView.findViewById(R.id.tv_card_no)).setText(data.cardNo);
            }
        };
    }

    @Override
    public long getHeaderId(int i) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
