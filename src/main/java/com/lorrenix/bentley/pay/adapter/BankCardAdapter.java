/*
 * Shows a list of BankCard items, each row with the bank name and a bank icon loaded from its URL.
 * Row taps go through the base adapter's dispatchItemClick with the bound index, so a listener
 * there receives the position of the tapped card.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.pay.R;

public class BankCardAdapter extends BaseRecyclerAdapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindBankCardViewHolder((BankCardViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createBankCardViewHolder(parent, viewType);
  }

  public BankCardAdapter(Context context) {
    super(context);
  }

  public BankCardViewHolder createBankCardViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.pay_item_bank_card, parent, false);
    return new BankCardViewHolder(view);
  }

  public void bindBankCardViewHolder(
      BankCardViewHolder holder, int i) {
    // The cast assumes that every item in the list is a BankCard.
    BankCard card = (BankCard) getItems().get(i);
    holder.nameView.setText(card.bankName);
    // The icon is loaded on every bind, so a recycled row gets the icon of the card it now shows.
    ImageLoader2.load(getContext(), card.bankIconUrl, holder.iconView);
    // Captures the index used for this bind; the listener is reinstalled each time the holder is
    // rebound.
    holder.itemView.setOnClickListener(v -> dispatchItemClick(i));
  }

  static class BankCardViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    ImageView iconView;

    public BankCardViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.tv_bankName);
      iconView = itemView.findViewById(R.id.iv_bankIcon);
    }
  }
}
