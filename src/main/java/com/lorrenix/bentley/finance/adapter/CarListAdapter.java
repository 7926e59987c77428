package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;

import java.util.List;

/**
 * 委托函中的车辆列表
 */
public class CarListAdapter extends RecyclerArrayAdapter<LetterDetailInfo.CarInfo> {

    public CarListAdapter(Context context) {
        super(context);
    }

    public void refresh() {
        clear();
    }

    public void setData(List<LetterDetailInfo.CarInfo> cars) {
        if (cars != null) {
            addAll(cars);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarViewHolder(parent);
    }

    private static class CarViewHolder extends BaseViewHolder<LetterDetailInfo.CarInfo> {
        TextView nameView = $(R.id.tv_name);
        TextView vinView = $(R.id.tv_vin);

        CarViewHolder(ViewGroup parent) {
            super(parent, R.layout.finance_item_car);
        }

        @Override
        public void setData(LetterDetailInfo.CarInfo data) {
            nameView.setText(data.carName);
            vinView.setText(data.vin);
        }
    }
}
