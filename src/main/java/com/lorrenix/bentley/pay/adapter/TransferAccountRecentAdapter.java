/*
 * Lists recent transfer accounts, each row showing the account name and bank account number. The
 * holder is an easyrecyclerview BaseViewHolder used inside a plain BaseRecyclerAdapter, so binding
 * calls its setData directly. Tapping a row looks up the BankAccountInfo at the bound position and
 * passes it to the optional OnInfoClickListener.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.BankAccountInfo;

public class TransferAccountRecentAdapter extends BaseRecyclerAdapter {

  /**
   * This listener may stay null; row taps then have no effect.
   */
  private OnInfoClickListener infoClickListener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindRecentViewHolder((RecentViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createRecentViewHolder(parent, viewType);
  }

  public void setOnInfoClickListener(OnInfoClickListener infoClickListener) {
    this.infoClickListener = infoClickListener;
  }

  public TransferAccountRecentAdapter(Context context) {
    super(context);
  }

  public RecentViewHolder createRecentViewHolder(ViewGroup parent, int viewType) {
    // The BaseViewHolder constructor inflates the layout from the parent and the layout id.
    return new RecentViewHolder(parent, R.layout.pay_item_transfer_history);
  }

  public void bindRecentViewHolder(
      RecentViewHolder holder, int position) {
    holder.setData((BankAccountInfo) getItem(position));
    holder.itemView.setOnClickListener(
        v -> {
          if (infoClickListener != null) {
            // The item is fetched when the tap happens, using the position captured when the row
            // was bound.
            infoClickListener.onInfoClick((BankAccountInfo) getItem(position));
          }
        });
  }

  public interface OnInfoClickListener {
    void onInfoClick(BankAccountInfo info);
  }

  static class RecentViewHolder extends BaseViewHolder<BankAccountInfo> {
    /**
     * These initializers run after the super constructor has set itemView, so findViewById
     * searches the inflated row.
     */
    TextView nameView = itemView.findViewById(R.id.tv_name);
    TextView noView = itemView.findViewById(R.id.tv_no);

    RecentViewHolder(ViewGroup parent, @LayoutRes int res) {
      super(parent, res);
    }

    @Override
    public void setData(BankAccountInfo data) {
      super.setData(data);
      nameView.setText(data.accountName);
      noView.setText(data.bankAccount);
    }
  }
}
