/*
 * Shows cities from the base adapter's items list, each as a CityInfo, and marks the row whose
 * mCityId equals the id given at construction. Taps report the row's position to the base class's
 * itemClickListener.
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
import com.lorrenix.bentley.basic.module.util.CityInfo;

import java.util.Objects;

public class CityAdapter extends BaseRecyclerAdapter {
  private final Long selectedCityId;

  public CityAdapter(Context context, Long selectedCityId) {
    super(context);
    this.selectedCityId = selectedCityId;
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createCityViewHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindCityViewHolder((CityViewHolder) holder, position);
  }


  static class CityViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView chooseView;

    CityViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.choose_city_item_name);
      chooseView = (TextView) itemView.findViewById(R.id.choose_city_item_choose);
    }
  }

  @NonNull public CityAdapter.CityViewHolder createCityViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return new CityAdapter.CityViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
  }

  public void bindCityViewHolder(@NonNull CityAdapter.CityViewHolder holder, final int position) {
    // The cast expects every item to be a CityInfo, and any other type throws ClassCastException
    // here.
    final CityInfo item = (CityInfo) items.get(position);

    // The id is stored as the tag and compared with Objects.equals, which compares values and
    // accepts null. A null selectedCityId therefore marks no row unless an item's id is also null.
    holder.chooseView.setTag(item.mCityId);
    if (Objects.equals(holder.chooseView.getTag(), this.selectedCityId)) {
      holder.chooseView.setVisibility(View.VISIBLE);
    }else {
      // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
      // is selected. Both states are set because holders are reused.
      holder.chooseView.setVisibility(View.INVISIBLE);
    }
    holder.nameView.setText(item.mName);

    // The listener is looked up at tap time and receives the position from this bind. With no
    // listener set, taps do nothing.
    holder.itemView.setOnClickListener(v -> {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(position);
      }
    });
  }

}
