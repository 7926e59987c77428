/*
 * Shows transport cars as a numbered list, one line per TransportCarInfo. The line has the car's
 * names, guide price and amount. Items come from the raw base adapter and are cast, and both
 * callbacks delegate to the public create and bind methods.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

public class TransportCarInfoAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransportCar((TransportCarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTransportCarHolder(parent, viewType);
    }

    /**
     * viewType is ignored; all rows use the same layout.
     */
    public TransportCarViewHolder createTransportCarHolder(ViewGroup parent, int viewType) {
        return new TransportCarViewHolder(parent, R.layout.logistics_item_transport_car);
    }

    public void bindTransportCar(TransportCarViewHolder viewHolder, int position) {
        TransportCarInfo item = (TransportCarInfo) getItem(position);
        // Evaluated left to right, so position + 1 is added as numbers before the text is
        // appended: position 0 shows as 1 followed by the dot.
        viewHolder.rankView.setText(position + 1 + ".");

        // Names are separated by spaces, while the price and amount sections are separated by
        // vertical bars, each followed by its unit.
        String carName = item.specName + " " + item.brandName + " " + item.seriesName + " "
                + item.modelName + " | " + item.guidePrice + "万 | " + item.carAmount + "辆";
        viewHolder.carInfoView.setText(carName);
    }

    class TransportCarViewHolder extends BaseViewHolder {

       TextView rankView;
       TextView carInfoView;

       /**
        * The views are looked up after super has inflated the given layout into itemView.
        */
       public TransportCarViewHolder(ViewGroup parent, @LayoutRes int res) {
           super(parent, res);
           rankView = itemView.findViewById(R.id.tv_rank);
           carInfoView = itemView.findViewById(R.id.tv_car_info);
       }

    }

    /**
     * Passes a null context to the base adapter. Being protected, it can only be called from
     * subclasses or this package.
     */
    protected TransportCarInfoAdapter() {
        super(null);
    }
}
