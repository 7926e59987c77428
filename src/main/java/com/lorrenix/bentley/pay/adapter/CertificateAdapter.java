/*
 * Shows a list of CertificateInfo names with a divider line under every row except the last. Each
 * holder registers its click listener once, when it is created, and reports the tapped row through
 * dispatchItemClick.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.CertificateInfo;
import com.lorrenix.bentley.util.StringUtils;

public class CertificateAdapter extends BaseRecyclerAdapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindCertificateViewHolder((CertificateViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCertificateViewHolder(parent, viewType);
  }

  public CertificateViewHolder createCertificateViewHolder(ViewGroup parent, int viewType) {
    return new CertificateViewHolder(inflater.inflate(R.layout.pay_item_certificate, parent, false));
  }

  /**
   * Binds one certificate row. With 3 items, positions 0 and 1 show their divider, and position 2
   * (getItemCount() - 1) hides it.
   */
  public void bindCertificateViewHolder(
      CertificateViewHolder holder, int position) {
    CertificateInfo certificateInfo = (CertificateInfo) getItem(position);
    holder.nameView.setText(StringUtils.defaultIfBlank(certificateInfo.certificateName, ""));
    // the divider is hidden below the last item
    holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
  }

  public CertificateAdapter(Context context) {
    super(context);
  }

  /**
   * Declared as an inner (non-static) class so that the click listener can call the adapter's
   * dispatchItemClick.
   */
  class CertificateViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private View lineView;

    CertificateViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name);
      lineView = itemView.findViewById(R.id.line);

      // The listener is set once per holder, and getAdapterPosition is read when the tap happens.
      // The reported index is therefore the row's position at that moment, not at bind time.
      itemView.setOnClickListener(v -> dispatchItemClick(getAdapterPosition()));
    }
  }
}
