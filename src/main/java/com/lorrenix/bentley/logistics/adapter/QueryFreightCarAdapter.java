/*
 * Shows the cars in a freight quote: name, a styled price line, a styled quantity line, the charge
 * breakdown and the total. The base adapter is raw, so items come back as Object and are cast to
 * TransportCarInfo, and any other item type would throw ClassCastException. onCreateViewHolder and
 * onBindViewHolder just delegate to the public create and bind methods, which can also be called
 * directly.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.model.KeyValueItem;
import com.lorrenix.bentley.logistics.model.TransportCarInfo;

import java.util.Locale;

public class QueryFreightCarAdapter extends BaseRecyclerAdapter {

    /**
     * The cast assumes every holder came from createFreightCarHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFreightCar((FreightCarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFreightCarHolder(parent, viewType);
    }

    public QueryFreightCarAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public FreightCarViewHolder createFreightCarHolder(ViewGroup parent, int viewType) {
        return new FreightCarViewHolder(parent, R.layout.logistics_item_query_freight_car);
    }

    public void bindFreightCar(FreightCarViewHolder viewHolder, int position) {
        TransportCarInfo item = (TransportCarInfo) getItem(position);
        // Joins spec, brand, series and model with spaces into a single name.
        viewHolder.carNameView.setText(item.specName + " " + item.brandName + " " + item.seriesName + " " + item.modelName);
        // Builds a spanned string with SpanUtils: the price text with guidePrice inserted via %s,
        // then modelTypeDesc appended, with an orange foreground color set in the builder.
        viewHolder.priceView.setText(SpanUtils.from(String.format("价格\t%s\t万\t\t", item.guidePrice ))
                .append(item.modelTypeDesc)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933))
                .build());
        // %d requires carAmount to be an integer type, and it is formatted with the device's
        // default locale.
        viewHolder.carInfoView.setText(SpanUtils.from("数量\t")
                .append(String.format(Locale.getDefault(), "\t%d", item.carAmount))
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933))
                .build());

        StringBuilder builder = new StringBuilder();
        // Each charge item becomes a name, a tab, its value and two tabs, all on one line; an
        // empty list leaves the field blank.
        for (KeyValueItem keyValueItem : item.chargeDetails) {
            builder.append(keyValueItem.name).append("\t").append(keyValueItem.value).append("\t\t");
        }

        viewHolder.feeDetailView.setText(builder);
        // totalPrice is inserted through %s after the currency sign, so it appears as-is without
        // rounding.
        viewHolder.amountFeeView.setText(String.format("￥%s", item.totalPrice));
    }

    class FreightCarViewHolder extends BaseViewHolder {

        TextView carNameView = itemView.findViewById(R.id.tv_car_name);
        TextView carInfoView = itemView.findViewById(R.id.tv_car_info);
        TextView priceView = itemView.findViewById(R.id.tv_car_price);
        TextView amountFeeView = itemView.findViewById(R.id.tv_amount_fee);
        TextView feeDetailView = itemView.findViewById(R.id.tv_fee_detail);

        public FreightCarViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }


    }
}
