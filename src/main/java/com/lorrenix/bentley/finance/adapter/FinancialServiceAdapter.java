/*
 * Lists selected financial services, each row with a name and an icon that ImageLoader2 loads from
 * the item's icon value. Tapping a row passes that row's FinancialService to the listener set
 * through setOnServiceClickListener. The listener is read at tap time, and taps do nothing while
 * it is null.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.FinancialService;

/**
 * 精选金融服务列表
 */
public class FinancialServiceAdapter extends RecyclerArrayAdapter<FinancialService> {

    private OnServiceClickListener serviceClickListener;

    public FinancialServiceAdapter(Context context) {
        super(context);
    }

    /**
     * A later call replaces the listener for all rows, including those already bound.
     */
    public void setOnServiceClickListener(OnServiceClickListener listener) {
        this.serviceClickListener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(parent);
    }

    public interface OnServiceClickListener {
        void onServiceClick(FinancialService service);
    }

    /**
     * The holder is an inner class so its click lambda can read serviceClickListener from the
     * adapter.
     */
    private class ServiceViewHolder extends BaseViewHolder<FinancialService> {
        ImageView iconView = $(R.id.iv_icon);
        TextView nameView = $(R.id.tv_name);

        ServiceViewHolder(ViewGroup parent) {
            super(parent, R.layout.finance_item_financial_service);
        }

        @Override
        public void setData(FinancialService data) {
            nameView.setText(data.name);
            // Called on every bind, so a recycled row requests the icon of its new item instead of
            // keeping the old image.
            ImageLoader2.load(getContext(), data.icon, iconView);
            // Set on every bind, so the tap reports the service the row currently shows.
            itemView.setOnClickListener(v -> {
                if (serviceClickListener != null) {
                    serviceClickListener.onServiceClick(data);
                }
            });
        }
    }
}
