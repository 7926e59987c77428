/*
 * Lists changes to a buyer's guarantee, one record per row, on the pull-to-load adapter base.
 * OnCreateViewHolder builds a holder for each row view, and the holder's setData copies the
 * business type, formatted change amount, reason, time and operator text from its record into the
 * row.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.GuaranteeInfo;

public class BuyerGuaranteeRecordAdapter extends PullRecyclerAdapter<GuaranteeInfo.BuyerGuaranteeRecordItem> {

    public BuyerGuaranteeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BuyerGuaranteeRecordViewHolder(parent, R.layout.trade_item_buyer_guarantee_record);
    }

    private static class BuyerGuaranteeRecordViewHolder extends BaseViewHolder<GuaranteeInfo.BuyerGuaranteeRecordItem> {

        TextView typeView = $(R.id.tv_type);
        TextView amountView = $(R.id.tv_amount);
        TextView reasonView = $(R.id.tv_reason);
        TextView timeView = $(R.id.tv_time);
        TextView operatorView = $(R.id.tv_operator);

        BuyerGuaranteeRecordViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        @Override
        public void setData(GuaranteeInfo.BuyerGuaranteeRecordItem item) {
            super.setData(item);
            typeView.setText(item.bizType);
            amountView.setText(item.getChangeAmountText());
            // The reason line is hidden only for a null reason; an empty string keeps it shown but
            // blank. Text is set in both cases, so a recycled row never shows an older reason.
            reasonView.setVisibility(item.changeReason == null ? View.GONE : View.VISIBLE);
            reasonView.setText(item.changeReason);
            timeView.setText(item.changeTime);
            operatorView.setText(item.getOperatorText());
        }
    }
}
