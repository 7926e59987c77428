/*
 * Turns each TransportOrder into one row of an easyrecyclerview list. The row shows the carrier,
 * an optional business order number, the transport form number, a multi-line car summary with a
 * total car count, and a status label. The label's color, the car button's visibility and the
 * row's alpha depend on transportFormStatus. Three buttons are wired per row: car info, an
 * optional logistics web page, and the contract/waybill detail. Holders are reused, so every bind
 * first restores the default alpha, button visibility and state color, then applies the
 * status-specific changes.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.app.ActivityCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.activity.CarInfoActivity;
import com.lorrenix.bentley.logistics.activity.WayBillDetailActivity;
import com.lorrenix.bentley.logistics.model.CarModelInfo;
import com.lorrenix.bentley.logistics.model.TransportOrder;
import com.lorrenix.bentley.util.StringUtils;

public class LogisticsOrderAdapter extends RecyclerArrayAdapter<TransportOrder> {

    /**
     * Used for color lookups and for starting the waybill detail screen; the other click handlers
     * use getContext() instead.
     */
    private Context mContext;

    public LogisticsOrderAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(parent, R.layout.logistics_item_order);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        final TransportOrder item = getItem(position);
        // A null or empty carrierName shows as an empty string, so a reused row does not keep the
        // previous order's carrier.
        orderViewHolder.companyView.setText(TextUtils.isEmpty(item.carrierName) ? "" : item.carrierName);
        // GONE collapses the row's space when there is no business order number, and VISIBLE
        // restores it on a reused holder.
        if (!TextUtils.isEmpty(item.bizOrderNo)) {
            orderViewHolder.bizOrderNoView.setVisibility(View.VISIBLE);
            orderViewHolder.bizOrderNoView.setText("订单宝号:" + item.bizOrderNo);
        } else {
            orderViewHolder.bizOrderNoView.setVisibility(View.GONE);
        }
        orderViewHolder.orderNoView.setText("运单编号:" + item.transportFormNum);
        // Adds up carAmount across all car entries and stays 0 when the list is null or empty; two
        // entries of 2 and 3 cars give a count of 5.
        int sum = 0;
        // Because of the size check at least one newline-terminated line is appended, so deleting
        // the last character below stays in range.
        if (item.carInfoList != null && item.carInfoList.size() > 0) {
            StringBuilder info = new StringBuilder();
            for (CarModelInfo infoX : item.carInfoList) {
                sum += infoX.carAmount;
                // Each car entry becomes one line: standard, brand, series, insured price with its
                // unit, and amount with its unit, separated by spaces.
                info.append(infoX.carStandardName).append(" ").append(infoX.carBrandName).append(" ").append(infoX.carSeriesName)
                        .append(" ").append(infoX.insuranceCarPrice).append("万").append(" ")
                        .append(infoX.carAmount).append("辆").append("\n");
            }
            // drop the trailing line break
            info = info.delete(info.length() - 1, info.length());
            orderViewHolder.carsView.setText(info.toString());
        } else {
            orderViewHolder.carsView.setText("");
        }
        orderViewHolder.stateView.setText(TextUtils.isEmpty(item.transportFormStatusName) ? "" : item.transportFormStatusName);
        orderViewHolder.carCountView.setText("车辆数量:" + sum + "辆");
        // The lambda captures this bind's item, so the click opens the order that was shown when
        // the row was last bound.
        orderViewHolder.carButton.setOnClickListener(v -> CarInfoActivity.startById(getContext(), item.transportFormId));
        // Status 20 dims the row to half alpha, so the alpha is reset to full here before the
        // status checks.
        orderViewHolder.itemLayout.setAlpha(1f);

        // Defaults are restored before the branches because only some statuses change them.
        orderViewHolder.carButton.setVisibility(View.VISIBLE);
        orderViewHolder.stateView.setTextColor(orderViewHolder.defaultStateColor);
        // Status 1 and 2 turn the label orange, and status 1 also hides the car button. Status 15
        // turns it grey, and 20 turns it grey and dims the row. Any other value keeps the layout's
        // original color.
        if (item.transportFormStatus == 1) {
            orderViewHolder.stateView.setTextColor(ActivityCompat.getColor(mContext, R.color.orange_FF8903));
            orderViewHolder.carButton.setVisibility(View.GONE);
        } else if (item.transportFormStatus == 2) {
            orderViewHolder.stateView.setTextColor(ActivityCompat.getColor(mContext, R.color.orange_FF8903));
        } else if (item.transportFormStatus == 15) {
            orderViewHolder.stateView.setTextColor(ActivityCompat.getColor(mContext, R.color.grey_AFAFAF));
        } else if (item.transportFormStatus == 20) {
            orderViewHolder.itemLayout.setAlpha(0.5f);
            orderViewHolder.stateView.setTextColor(ActivityCompat.getColor(mContext, R.color.grey_AFAFAF));
        }

        // The button is shown only when the URL is not blank; the listener is attached either way.
        orderViewHolder.logisticButton.setVisibility(StringUtils.isNotBlank(item.orderTransportInfoH5Url) ?
                View.VISIBLE : View.GONE);
        orderViewHolder.logisticButton
                .setOnClickListener(v -> WebLauncher.open(getContext(), item.orderTransportInfoH5Url));

        // Passes the order's contractButton value and transportFormId to the detail screen.
        orderViewHolder.contractButton.setOnClickListener(
                v -> WayBillDetailActivity.startWithContractButton(mContext, item.contractButton, item.transportFormId)
        );
    }

    /**
     * The fields are initialized after the super constructor has inflated the layout, so itemView
     * is already available to findViewById.
     */
    private static class OrderViewHolder extends BaseViewHolder {

        TextView companyView = itemView.findViewById(R.id.tv_order_company);
        TextView stateView = itemView.findViewById(R.id.tv_order_state);
        /**
         * Records the layout's original label color before any bind recolors it, so rows with
         * other statuses can restore it.
         */
        int defaultStateColor = stateView.getCurrentTextColor();

        TextView carsView = itemView.findViewById(R.id.tv_order_car);
        TextView orderNoView = itemView.findViewById(R.id.tv_id);
        TextView bizOrderNoView = itemView.findViewById(R.id.tv_car_order);
        TextView carCountView = itemView.findViewById(R.id.tv_car_num);
        TextView contractButton = itemView.findViewById(R.id.btn_order);
        TextView carButton = itemView.findViewById(R.id.btn_car);
        TextView logisticButton = itemView.findViewById(R.id.btn_logistic);
        LinearLayout itemLayout = itemView.findViewById(R.id.ll_item);

        OrderViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }
    }

}
