/*
 * Binds CarOrder rows for the order list and routes a row tap to the detail screen that matches
 * the order's bizType. OnBindViewHolder hands sourceType and the order to OrderHolder.bind, which
 * stores both and fills the views. It then installs a click listener that picks a detail Activity
 * or, for type 10, opens an external web page. sourceType is fixed per adapter at construction and
 * decides the partner label and what some detail screens receive.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderDetail2Activity;
import com.lorrenix.bentley.trade.activity.normal.EnsureOrderDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.GroupDetailActivity;
import com.lorrenix.bentley.trade.activity.normal.SeekOrderDetailActivity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondDetailActivity;
import com.lorrenix.bentley.trade.activity.second.GarageSecondDetailV2Activity;
import com.lorrenix.bentley.trade.entry.domian.CarOrder;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 订单列表
 */

public class OrderListAdapter extends PullRecyclerAdapter<CarOrder> {

    /**
     * Passed to every holder as the viewer role (1 means buyer, see isBuyerView) and forwarded to
     * some detail screens.
     */
    private int sourceType;

    public OrderListAdapter(Context context, int sourceType) {
        super(context);
        this.sourceType = sourceType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(parent);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        OrderHolder orderHolder = (OrderHolder) holder;

        final CarOrder data = getItem(position);
        orderHolder.bind(sourceType, data);
        // The listener closes over this position's order, so each rebind replaces it with one for
        // the new item.
        orderHolder.itemView.setOnClickListener(v -> {

            Intent intent;
            // Types 3, 7, 11 and 12 go to the group detail with sourceType, and 5 goes to the
            // seek-order detail. Type 6 and every unlisted type pick an old or new screen by
            // isOldFlow. For example, an order of type 6 with isOldFlow() false opens
            // GarageSecondDetailV2Activity.
            switch (data.bizType) {
                case 3:
                case 7:
                case 11:
                case 12:
                    intent = GroupDetailActivity.createIntentWithViewType(getContext(), data.orderNo, sourceType);
                    break;
                case 5:
                    intent = SeekOrderDetailActivity.newIntent(getContext(), data.orderNo);
                    break;
                case 6:
                    if (data.isOldFlow()) {
                        intent = GarageSecondDetailActivity.newIntent(getContext(), data.orderNo);
                    } else {
                        intent = GarageSecondDetailV2Activity.newIntent(getContext(), data.orderNo);
                    }
                    break;
                case 10:
                    // Type 10 has no in-app screen: it opens outOrderUrl through WebLauncher and
                    // returns, so the startActivity call below is skipped.
                    WebLauncher.open(getContext(), data.outOrderUrl);
                    return;
                default:
                    if (data.isOldFlow()) {
                        // Only the old-flow screen takes sourceType; the new one gets just the
                        // order number.
                        intent = EnsureOrderDetailActivity.createIntent(getContext(), data.orderNo, sourceType);
                    } else {
                        intent = EnsureOrderDetail2Activity.createIntent(getContext(), data.orderNo);
                    }
                    break;
            }

            getContext().startActivity(intent);
        });
    }

    public static class OrderHolder extends BaseViewHolder<CarOrder> {
        private CarOrder order;
        /**
         * Copy of the adapter's sourceType, stored on each bind and compared with 1 by
         * isBuyerView.
         */
        private int viewerRole;
        private TextView typeView;
        private TextView noView;
        private TextView timeView;
        private TextView priceView;
        private TextView statusView;
        private TextView sellerView;
        private TextView carView;
        private TextView countView;

        OrderHolder(ViewGroup parent) {
            super(parent, R.layout.trade_item_orders);
            typeView = itemView.findViewById(R.id.tv_order_type);
            noView = itemView.findViewById(R.id.tv_order_no);
            timeView = itemView.findViewById(R.id.tv_order_time);
            priceView = itemView.findViewById(R.id.tv_order_price);
            statusView = itemView.findViewById(R.id.tv_order_status);
            sellerView = itemView.findViewById(R.id.tv_order_seller);
            carView = itemView.findViewById(R.id.tv_order_car);
            countView = itemView.findViewById(R.id.tv_order_car_count);
        }

        public void bind(int viewType, CarOrder data) {
            this.order = data;
            this.viewerRole = viewType;
            fillViews();
        }

        private void fillViews() {
            typeView.setText(order.getBizTypeStr());
            noView.setText(order.orderNo);
            timeView.setText(order.createTime);
            // The 万元 (ten-thousand yuan) unit is appended only for a positive dealPrice, e.g.
            // dealPriceStr "12.5" shows as "12.5万元". At zero or below, dealPriceStr is shown as it
            // is.
            if (order.dealPrice > 0) {
                priceView.setText(order.dealPriceStr + "万元");
            } else {
                priceView.setText(order.dealPriceStr);
            }
            // 订金->意向金的兼容
            if (order.isGroup()) {
                // A group order with a blank status gets an empty string. Non-group statuses are
                // shown untouched, even when null.
                if (StringUtils.isNotBlank(order.orderStatusStr)) {
                    statusView.setText(order.orderStatusStr.replaceAll("订金", "意向金"));
                } else {
                    statusView.setText("");
                }
            } else {
                statusView.setText(order.orderStatusStr);
            }

            // The partner line is hidden when there is no partner name. Otherwise it is labelled
            // 卖家 (seller) for a buyer viewer and 买家 (buyer) for any other role, e.g. role 1 with
            // partner "X" gives "卖家：X".
            if (StringUtils.isEmpty(order.partnerName)) {
                sellerView.setVisibility(View.GONE);
            } else {
                sellerView.setVisibility(View.VISIBLE);
                sellerView.setText((isBuyerView() ? "卖家：" : "买家：") + order.partnerName);
            }

            carView.setText(order.carInfo.mModelName);
            countView.setText(String.valueOf(order.buyNum));
        }

        private boolean isBuyerView() {
            return viewerRole == 1;
        }
    }
}
