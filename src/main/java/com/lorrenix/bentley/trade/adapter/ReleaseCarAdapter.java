/*
 * Lists the vehicles of a release request by their carUnique value, marking those not yet repaid
 * and giving them a repay button. CarHolder.setData sets visibility from isRepayed. It also wires
 * the button to open refundUrl through the browser module found by ModuleLocator.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.CarModel;
import com.lorrenix.bentley.util.StringUtils;

public class ReleaseCarAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCarHolder((CarHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCarHolder(parent, viewType);
    }

    public ReleaseCarAdapter(Context context) {
        super(context);
    }

    @NonNull
    public CarHolder createCarHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarHolder(parent, R.layout.trade_item_release_car);
    }

    public void bindCarHolder(@NonNull CarHolder holder, int position) {
        holder.setData((CarModel.CarUniqueRefund) getItem(position));
    }

    /**
     * The base setData runs first, then the three views are updated from the
     * CarModel.CarUniqueRefund item.
     */
    static class CarHolder extends BaseViewHolder<CarModel.CarUniqueRefund> {
        private TextView uniqueView;

        private TextView repayTagView;

        private TextView repayButton;

        CarHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            uniqueView = $(R.id.tv_car_unique);
            repayTagView = $(R.id.tv_repay_tag);
            repayButton = $(R.id.btn_repay);
        }

        @Override
        public void setData(CarModel.CarUniqueRefund data) {
            super.setData(data);
            uniqueView.setText(data.carUnique);
            // Tag and button show or hide together: both are gone for a repaid car and both
            // visible otherwise.
            if (data.isRepayed()) {
                repayTagView.setVisibility(View.GONE);
                repayButton.setVisibility(View.GONE);
            } else {
                repayTagView.setVisibility(View.VISIBLE);
                repayButton.setVisibility(View.VISIBLE);
            }

            // The listener is set or cleared on every bind, so a recycled holder never opens an
            // earlier car's URL. With a blank refundUrl an unpaid car still shows the button, but
            // tapping it does nothing.
            if (StringUtils.isNotBlank(data.refundUrl)) {
                repayButton.setOnClickListener(v -> {
                    try {
                        ModuleLocator.getBrowserModule().openUrl(getContext(), data.refundUrl);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                });
            } else {
                repayButton.setOnClickListener(null);
            }
        }
    }
}
