/*
 * Shows FreezeItem records with the subject, formatted amount, detail, date and an optional buyer
 * line. The adapter extends RecyclerArrayAdapter directly. OnCreateViewHolder inflates the row and
 * the holder's setData fills it; rows have no click handling.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.entry.domain.pay.FreezeItem;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.util.StringUtils;

public class FrozenRecordAdapter extends RecyclerArrayAdapter<FreezeItem> {

  public FrozenRecordAdapter(Context context) {

    super(context);
  }

  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.pay_item_frozen_flow_record, parent, false);
    return new FrozenRecordViewHolder(v);
  }

  private static class FrozenRecordViewHolder extends BaseViewHolder<FreezeItem> {
    /**
     * Initialized after the superclass constructor has set itemView, so the $ lookups find views
     * in the inflated row.
     */
    TextView subjectView = $(R.id.tv_flowSubject);
    TextView amountView = $(R.id.tv_flowAmount);
    TextView dateView = $(R.id.tv_flowDate);
    TextView detailView = $(R.id.tv_flowDetail);
    TextView nameTelView = $(R.id.tv_flowNameTel);

    FrozenRecordViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setData(FreezeItem data) {
      super.setData(data);
      subjectView.setText(data.freezeSubject);
      amountView.setText(data.getFormattedAmount());
      detailView.setText(data.freezeDetail);
      dateView.setText(data.freezeDate);

      // The buyer line is collapsed when getBuyerInfo is empty and shown otherwise. Visibility is
      // set on every bind so that a recycled row does not keep the previous state.
      nameTelView.setVisibility(StringUtils.isEmpty(data.getBuyerInfo()) ? View.GONE : View.VISIBLE);
      nameTelView.setText(data.getBuyerInfo());
    }
  }
}
