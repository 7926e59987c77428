/*
 * Shows a pageable list of CashFlow records, one row per record, with the type description,
 * subject, formatted amount and date. Tapping a row opens BalanceFlowDetailActivity for that
 * record. OnCreateViewHolder inflates the row layout, and the holder's setData fills the row and
 * wires the click.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.pay.CashFlow;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.balance.BalanceFlowDetailActivity;

public class BalanceRecordAdapter extends PullRecyclerAdapter<CashFlow> {
  public BalanceRecordAdapter(Context context) {
    super(context);
  }

  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.pay_item_flow_record, parent, false);
    return new FlowRecordViewHolder(v);
  }

  private static class FlowRecordViewHolder extends BaseViewHolder<CashFlow> {
    /**
     * These field initializers run after the BaseViewHolder constructor has stored itemView, so
     * the lookups find views in the inflated row.
     */
    TextView typeDescView = $(R.id.tv_flowTypeDesc);
    TextView subjectView = $(R.id.tv_flowSubject);
    TextView amountView = $(R.id.tv_flowAmount);
    TextView dateView = $(R.id.tv_flowDate);

    FlowRecordViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setData(CashFlow data) {
      super.setData(data);
      typeDescView.setText(data.getTypeDesc());
      subjectView.setText(data.flowSubject);
      // Selected state is true for income records and false otherwise. It is set on every bind so
      // that a recycled view does not keep the previous row's state.
      amountView.setSelected(data.isIncome());
      amountView.setText(data.getFormattedAmount());
      dateView.setText(data.flowDate);
      // The listener is replaced on every bind, so it always sends the id and amount of the record
      // now shown, as extras keyed flow_id and flow_amount.
      itemView.setOnClickListener(
          v -> {
            Intent intent = new Intent(getContext(), BalanceFlowDetailActivity.class);
            intent.putExtra("flow_id", data.flowId);
            intent.putExtra("flow_amount", data.flowAmount);
            getContext().startActivity(intent);
          });
    }
  }
}
