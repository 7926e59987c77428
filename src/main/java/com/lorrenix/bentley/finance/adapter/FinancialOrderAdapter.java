/*
 * Lists financial orders, each row with a title and a status text. Tapping a row passes the
 * clicked view and that row's FinancialOrder to the listener set through setOnItemClickListener.
 * The listener is read at tap time, and taps do nothing while it is null.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.FinancialOrder;

/**
 * 金融信息订单列表
 */
public class FinancialOrderAdapter extends RecyclerArrayAdapter<FinancialOrder> {

    private OnOrderClickListener orderClickListener;

    public FinancialOrderAdapter(Context context) {
        super(context);
    }

    /**
     * The listener given here is the one every row's click handler calls; a later call replaces it
     * for all rows.
     */
    public void setOnItemClickListener(OnOrderClickListener listener) {
        this.orderClickListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(parent);
    }

    public interface OnOrderClickListener {
        void onItemClick(View view, FinancialOrder item);
    }

    /**
     * The holder is an inner class so its click lambda can read orderClickListener from the
     * adapter.
     */
    private class OrderViewHolder extends BaseViewHolder<FinancialOrder> {
        TextView titleView = $(R.id.tv_title);
        TextView statusView = $(R.id.tv_status);

        OrderViewHolder(ViewGroup parent) {
            super(parent, R.layout.finance_item_financial_order);
        }

        @Override
        public void setData(FinancialOrder data) {
            titleView.setText(data.title);
            // statusDesc is shown as received; no mapping from a status code happens here.
            statusView.setText(data.statusDesc);
            // Set on every bind, so a recycled row reports the order it now shows.
            itemView.setOnClickListener(v -> {
                if (orderClickListener != null) {
                    orderClickListener.onItemClick(v, data);
                }
            });
        }
    }
}
