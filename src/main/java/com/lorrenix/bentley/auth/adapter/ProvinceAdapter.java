/*
 * Shows provinces as AreaItem rows, using the same item layout and view ids as the city list, and
 * marks the row whose mProId equals the id given at construction. Row taps report the bound
 * position to the base class's itemClickListener.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.AreaItem;

import java.util.Objects;

public class ProvinceAdapter extends BaseRecyclerAdapter {
  private final Long selectedProvinceId;

  public ProvinceAdapter(Context context, Long selectedProvinceId) {
    super(context);
    this.selectedProvinceId = selectedProvinceId;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createProvinceViewHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindProvinceViewHolder((ProvinceViewHolder) holder, position);
  }


  static class ProvinceViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView chooseView;

    public ProvinceViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.choose_city_item_name);
      chooseView = (TextView) itemView.findViewById(R.id.choose_city_item_choose);
    }
  }

  @NonNull public ProvinceAdapter.ProvinceViewHolder createProvinceViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    return new ProvinceAdapter.ProvinceViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
  }

  public void bindProvinceViewHolder(@NonNull ProvinceAdapter.ProvinceViewHolder holder, final int position) {
    // Items must be AreaItem objects, and any other type throws ClassCastException on this cast.
    final AreaItem item = (AreaItem) items.get(position);
    
    // Objects.equals on the tag compares values and accepts null. With selectedProvinceId 12, only
    // the row whose id equals 12 shows the mark.
    holder.chooseView.setTag(item.mProId);
    if (Objects.equals(holder.chooseView.getTag(), this.selectedProvinceId)) {
      holder.chooseView.setVisibility(View.VISIBLE);
    }else {
      // Both states are set on every bind so a recycled holder does not keep a previous row's
      // mark. INVISIBLE keeps the names aligned.
      holder.chooseView.setVisibility(View.INVISIBLE);
    }
    holder.nameView.setText(item.mName);

    // The listener is read when the row is tapped, so one set after binding still receives taps.
    // The position sent is the one from this bind.
    holder.itemView.setOnClickListener(v -> {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(position);
      }
    });
  }

}
