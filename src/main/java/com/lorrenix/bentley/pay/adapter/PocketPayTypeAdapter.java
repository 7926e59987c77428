/*
 * Shows a single-choice list of PayTypeItem rows, where each item's status field holds its
 * selection state. Binding maps status onto the enabled state of the row's views. A tap goes
 * through dispatchItemClick, which moves the selection unless the item is disabled, redraws the
 * list and then forwards the click to the base adapter. getSelectedItem reads the result back from
 * the same status fields.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.pay.R;

public class PocketPayTypeAdapter extends BaseRecyclerAdapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindPayTypeViewHolder((PayTypeViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createPayTypeViewHolder(parent, viewType);
  }

  public PocketPayTypeAdapter(Context context) {
    super(context);
  }

  public PayTypeViewHolder createPayTypeViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.pay_item_pocket_pay_type, parent, false);
    return new PayTypeViewHolder(view);
  }

  public void bindPayTypeViewHolder(PayTypeViewHolder holder, int position) {
    PayTypeItem item = (PayTypeItem) this.getItem(position);
    holder.typeDescView.setText(item.typeDesc);
    holder.amountDescView.setText(item.amountDesc);
    // Only a selected item gets enabled views. Normal and disabled items look the same here and
    // differ only in how taps on them are handled.
    holder.statusView.setEnabled(item.status == PayTypeItem.STATUS_SELECTED);
    holder.typeDescView.setEnabled(item.status == PayTypeItem.STATUS_SELECTED);
    holder.amountDescView.setEnabled(item.status == PayTypeItem.STATUS_SELECTED);
    holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
  }

  @Override
  protected void dispatchItemClick(int position) {
    // Example: with statuses [1, 0, -1], tapping position 1 gives [0, 1, -1]. Tapping position 2
    // shows a toast and leaves the statuses unchanged.
    PayTypeItem item = (PayTypeItem) getItem(position);
    if (item.status == PayTypeItem.STATUS_DISABLED) {
      ToastUtils.show("余额不足，无法支付");
    } else {
      // single choice: every other enabled item falls back to normal
      for (Object o : this.getItems()) {
        PayTypeItem i = (PayTypeItem) o;
        if (i.status != PayTypeItem.STATUS_DISABLED) {
          i.status = PayTypeItem.STATUS_NORMAL;
        }
      }
      ((PayTypeItem) this.getItem(position)).status = PayTypeItem.STATUS_SELECTED;
      // Every row is redrawn because up to two rows change state.
      notifyDataSetChanged();
    }
    // This runs for taps on disabled items too, so a listener on the base adapter receives every
    // tap, not only those that change the selection.
    super.dispatchItemClick(position);
  }

  /**
   * Returns the first item whose status is STATUS_SELECTED, or null when there is none, for
   * example before any tap if no item starts out selected.
   */
  public PayTypeItem getSelectedItem() {
    for (Object o : this.getItems()) {
      PayTypeItem item = (PayTypeItem) o;
      if (item.status == PayTypeItem.STATUS_SELECTED) {
        return item;
      }
    }
    return null;
  }

  static class PayTypeViewHolder extends RecyclerView.ViewHolder {
    TextView typeDescView;
    TextView amountDescView;
    ImageView statusView;

    PayTypeViewHolder(View itemView) {
      super(itemView);
      typeDescView = itemView.findViewById(R.id.tv_typeDesc);
      amountDescView = itemView.findViewById(R.id.tv_amountDesc);
      statusView = itemView.findViewById(R.id.iv_status);
    }
  }

  /**
   * A plain data row. status holds one of the three STATUS constants and is changed in place by
   * dispatchItemClick. type is not read by this adapter.
   */
  public static class PayTypeItem {
    public static int STATUS_DISABLED = -1;
    public static int STATUS_NORMAL = 0;
    public static int STATUS_SELECTED = 1;

    public int type;
    public String typeDesc;
    public String amountDesc;
    public int status;
  }
}
