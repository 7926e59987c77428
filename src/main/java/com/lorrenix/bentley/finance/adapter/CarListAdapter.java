/*
 * Shows the cars of a pickup letter, each row with its name and VIN, and an optional select mark.
 * When selectedIds is null the mark is hidden. Once a set is given, rows whose carId is in it show
 * the selected drawable and all other rows the unselected one. The set is stored as given, so
 * later changes show only after the next rebind. refresh empties the list and setData appends to
 * it, so a reload is refresh followed by setData.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;

import java.util.List;
import java.util.Set;

/**
 * 委托函中的车辆列表
 */
public class CarListAdapter extends RecyclerArrayAdapter<LetterDetailInfo.CarInfo> {

    /** 选车时勾选的车辆 id；为 null 时只展示列表 */
    private Set<Integer> selectedIds;

    public CarListAdapter(Context context) {
        super(context);
    }

    /**
     * notifyDataSetChanged rebinds every row so the marks follow the new set; passing null goes
     * back to view-only rows.
     */
    public void setSelectedIds(Set<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * This only clears; nothing is loaded here.
     */
    public void refresh() {
        clear();
    }

    /**
     * This appends without clearing, so two calls show the cars twice. A null list is ignored.
     */
    public void setData(List<LetterDetailInfo.CarInfo> cars) {
        if (cars != null) {
            addAll(cars);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarViewHolder(parent, this);
    }

    /**
     * The holder is static, so it reaches selectedIds through the adapter passed in rather than
     * through an outer instance.
     */
    private static class CarViewHolder extends BaseViewHolder<LetterDetailInfo.CarInfo> {
        /**
         * Field initialisers run after super(...) has inflated finance_item_car, so $ finds these
         * ids in that layout.
         */
        TextView nameView = $(R.id.tv_name);
        TextView vinView = $(R.id.tv_vin);
        ImageView selectView = $(R.id.iv_select);
        private final CarListAdapter adapter;

        CarViewHolder(ViewGroup parent, CarListAdapter adapter) {
            super(parent, R.layout.finance_item_car);
            this.adapter = adapter;
        }

        @Override
        public void setData(LetterDetailInfo.CarInfo data) {
            nameView.setText(data.carName);
            vinView.setText(data.vin);
            if (adapter.selectedIds == null) {
                selectView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.VISIBLE);
                // With the set {3, 7}, a car with carId 7 gets finance_select_icon and one with
                // carId 5 gets finance_un_select_icon.
                selectView.setImageResource(adapter.selectedIds.contains(data.carId)
                        ? R.drawable.finance_select_icon : R.drawable.finance_un_select_icon);
            }
        }
    }
}
