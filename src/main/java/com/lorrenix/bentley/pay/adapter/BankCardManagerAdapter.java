/*
 * Shows each PayCard's number with two buttons. The default button reports the row position
 * through OnBindClickListener, and the delete button goes through the base adapter's
 * dispatchItemClick. The row itself gets no click listener here.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.data.model.PayCard;

/**
 * 银行卡管理: 每张卡可设为默认或删除(删除走条目点击)
 */
public class BankCardManagerAdapter extends BaseRecyclerAdapter<PayCard, BankCardManagerAdapter.CardHolder> {
    /**
     * Null until setOnBindClickListener runs; taps on the default button are ignored until then.
     */
    private OnBindClickListener onBindClickListener;

    public interface OnBindClickListener {
        void onBindClick(int position);
    }

    /**
     * Adds no members; it gives the base adapter's click interface a name inside this adapter.
     */
    public interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }

    public BankCardManagerAdapter(Context context) {
        super(context);
    }

    public void setOnBindClickListener(OnBindClickListener listener) {
        this.onBindClickListener = listener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(inflater.inflate(R.layout.pay_item_bank_card_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.cardNoView.setText(getItem(position).cardNo);
        holder.defaultButton.setOnClickListener(v -> {
            // Both buttons report the position passed to this bind call, not one read at tap time.
            if (onBindClickListener != null) onBindClickListener.onBindClick(position);
        });
        holder.deleteButton.setOnClickListener(v -> dispatchItemClick(position));
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        TextView cardNoView;
        View defaultButton;
        View deleteButton;

        CardHolder(View itemView) {
            super(itemView);
            cardNoView = itemView.findViewById(R.id.tv_card_no);
            defaultButton = itemView.findViewById(R.id.btn_default);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
