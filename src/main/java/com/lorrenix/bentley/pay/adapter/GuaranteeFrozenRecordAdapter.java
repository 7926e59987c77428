/*
 * Shows a pageable list of OrderSummary.OrderItem entries with the order name, formatted amount,
 * transaction name, creation time and an optional buyer line. The holder is built from the parent
 * and a layout id, which leaves inflation to BaseViewHolder, and setData fills the row. Rows have
 * no click handling.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.OrderSummary;
import com.lorrenix.bentley.util.StringUtils;

public class GuaranteeFrozenRecordAdapter extends PullRecyclerAdapter<OrderSummary.OrderItem> {

  public GuaranteeFrozenRecordAdapter(Context context) {
    super(context);
  }

  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

    // Passing a layout id instead of an inflated view leaves inflation to the BaseViewHolder
    // constructor.
    return new GuaranteeFrozenRecordViewHolder(parent, R.layout.pay_item_frozen_guarantee_flow_record);
  }

  private static class GuaranteeFrozenRecordViewHolder extends BaseViewHolder<OrderSummary.OrderItem> {
    /**
     * These field initializers run after the super constructor has inflated the row, so the $
     * lookups resolve against it.
     */
    TextView orderNameView = $(R.id.tv_orderName);
    TextView amountView = $(R.id.tv_flowAmount);
    TextView dateView = $(R.id.tv_flowDate);
    TextView detailView = $(R.id.tv_flowDetail);
    TextView nameTelView = $(R.id.tv_flowNameTel);

    public GuaranteeFrozenRecordViewHolder(ViewGroup parent, @LayoutRes int res) {
      super(parent, res);
    }


    @Override
    public void setData(OrderSummary.OrderItem data) {
      super.setData(data);
      orderNameView.setText(data.orderName);
      amountView.setText(data.formatAmount());
      detailView.setText(data.transactionName);
      dateView.setText(data.createTime);
      // The buyer line is hidden when getBuyerDisplay is empty and made visible again otherwise,
      // because holders are reused.
      nameTelView.setVisibility(
          StringUtils.isEmpty(data.getBuyerDisplay()) ? View.GONE : View.VISIBLE);
      nameTelView.setText(data.getBuyerDisplay());
    }
  }
}
