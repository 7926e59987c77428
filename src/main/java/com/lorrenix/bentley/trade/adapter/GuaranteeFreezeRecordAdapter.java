/*
 * Lists guarantee freeze transactions, one TransactionInfo per row, on the pull-to-load adapter
 * base. Each holder's setData writes the transaction name, formatted amount, order name, buyer
 * info, creation time and seller name into six text views.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.TransactionInfo;

public class GuaranteeFreezeRecordAdapter extends PullRecyclerAdapter<TransactionInfo> {

    public GuaranteeFreezeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuaranteeFreezeRecordViewHolder(parent, R.layout.trade_item_guarantee_freeze_record);
    }

    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to the adapter that
     * created it.
     */
    private class GuaranteeFreezeRecordViewHolder extends BaseViewHolder<TransactionInfo> {

        TextView typeView = $(R.id.tv_type);
        TextView amountView = $(R.id.tv_amount);
        TextView orderNameView = $(R.id.tv_orderName);
        TextView memoView = $(R.id.tv_memo);
        TextView timeView = $(R.id.tv_time);
        TextView operatorView = $(R.id.tv_operator);

        GuaranteeFreezeRecordViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        @Override
        public void setData(TransactionInfo item) {
            super.setData(item);
            typeView.setText(item.transactionName);
            amountView.setText(item.getAmountText());
            orderNameView.setText(item.orderName);
            // Views and fields are paired here, not by matching names: the memo view shows
            // getBuyerInfo and the operator view shows getSellerNameText.
            memoView.setText(item.getBuyerInfo());
            timeView.setText(item.createTime);
            operatorView.setText(item.getSellerNameText());

        }
    }
}
