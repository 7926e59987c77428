/*
 * Lists the cars the user has picked; each row shows the car's names, guide price and quantity,
 * plus a delete button. addItem goes through addCar, which appends and notifies a single
 * insertion. removeCar deletes by index and rebinds the rows after it so their captured positions
 * stay current. The delete button sends an analytics event and passes the car and its position to
 * OnDeleteClickListener; the adapter removes nothing itself until removeCar is called.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

import java.util.ArrayList;

public class ChooseCarAdapter extends BaseRecyclerAdapter {
    /**
     * This listener is optional; while it is null, the delete button only sends the analytics
     * event.
     */
    private OnDeleteClickListener deleteListener;

    @Override
    public void addItem(Object object) {
        // Single-item adds are routed through addCar so each one gets an insertion notification.
        addCar((TransportCarInfo) object);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChooseCarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(TransportCarInfo carInfo, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public ChooseCarAdapter(Context context) {
        super(context);
    }

    public ChooseCarViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ChooseCarViewHolder(parent, R.layout.logistics_item_choose_car);
    }

    public void addCar(TransportCarInfo transportCarInfo) {
        // The backing list is created lazily when the base adapter has none yet.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(transportCarInfo);
        // Notifies the index of the new last element, e.g. after the fourth car is added the size
        // is 4 and position 3 is notified.
        notifyItemInserted(items.size() - 1);
    }

    public void removeCar(int position) {
        // The position must be within range, or List.remove throws IndexOutOfBoundsException.
        items.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one shift up but still hold their old position in their click
        // lambdas, so they are rebound. E.g. removing index 1 of 4 rebinds positions 1 and 2. When
        // the last row is removed nothing follows, so this step is skipped.
        if (position != getItemCount())
            notifyItemRangeChanged(position, getItemCount() - position);
    }


    public void bindViewHolder(ChooseCarViewHolder holder, final int position) {
        final TransportCarInfo stringPair = (TransportCarInfo) getItem(position);
        holder.nameText.setText(stringPair.specName + " " +
                stringPair.brandName + " " + stringPair.seriesName +
                " " + stringPair.modelName);
        // Builds text such as 指导价\t25.6万\t\t数量\t2 through SpanUtils, setting the orange colour
        // after the amount is appended.
        holder.infoText.setText(SpanUtils
                .from(String.format("指导价\t%s万\t\t", stringPair.guidePrice))
                .append("数量\t")
                .append("" + stringPair.carAmount)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933))
                .build());
        holder.deleteButton.setOnClickListener(v -> {
            AnalyticsHelper.sendPageEvent((Activity) context, "tms_delete_car_click");
            if (deleteListener != null)
                deleteListener.onDeleteClick(stringPair, position);
        });
    }

    /**
     * This is an inner class, and the BaseViewHolder constructor inflates the given layout into
     * parent before the lookups.
     */
    class ChooseCarViewHolder extends BaseViewHolder {
        TextView nameText;
        TextView infoText;
        ImageView deleteButton;

        public ChooseCarViewHolder(ViewGroup parent, @LayoutRes int itemId) {
            super(parent, itemId);
            nameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            infoText = (TextView) itemView.findViewById(R.id.tv_car_info);
            deleteButton = (ImageView) itemView.findViewById(R.id.btn_delete);
        }
    }
}
