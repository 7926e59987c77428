/*
 * Shows withdrawal bank cards, each row with the account's last four digits and a bank logo when
 * one is given. Creation and binding hand off to the card-specific methods. A tap reports the
 * bound position through dispatchItemClick.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.util.StringUtils;

public class PocketWithdrawBankCardAdapter extends BaseRecyclerAdapter {
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindCardViewHolder((CardViewHolder) holder, position);
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createCardViewHolder(parent, viewType);
  }

  @NonNull
  public CardViewHolder createCardViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CardViewHolder(
        inflater.inflate(R.layout.pay_item_pocket_withdraw_card, parent, false));
  }

  public void bindCardViewHolder(@NonNull CardViewHolder holder, int position) {
    BankCard card = (BankCard) getItem(position);
    // Displays the value from getAccountNoLastFour, not the full account number.
    holder.descView.setText(card.getAccountNoLastFour());
    // The logo is fetched only when its URL is not blank.
    if(StringUtils.isNotBlank(card.logo)){
      ImageLoader2.load(getContext(),((BankCard) getItem(position)).logo,holder.iconView);
    }

    // Captures this bind's position; the listener is replaced each time the holder is rebound.
    holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
  }

  static class CardViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView descView;

    /**
     * The icon and text views are looked up once per inflated row.
     */
    CardViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.iv_bank_icon);
      descView = itemView.findViewById(R.id.tv_bank_desc);
    }
  }

  public PocketWithdrawBankCardAdapter(Context context) {
    super(context);
  }
}
