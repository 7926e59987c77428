/*
 * Lists recommended routes, each row showing a styled start-to-arrival text with optional image
 * tags and a starting price. setData builds both texts with SpanUtils; bindItem binds the route
 * and sets a click that logs an analytics event and then opens LogisticsServiceActivity with the
 * route's start and arrival places as CategoryInfo objects.
 */
package com.lorrenix.bentley.logistics.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.activity.LogisticsServiceActivity;
import com.lorrenix.bentley.logistics.home.HomeConfig;
import com.lorrenix.bentley.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendAdapter extends BaseRecyclerAdapter {

    static class RecommendViewHolder extends BaseViewHolder<HomeConfig.RecommendRoute> {

        private TextView locationView;
        private TextView priceView;

        RecommendViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);

            locationView = itemView.findViewById(R.id.tv_location);
            priceView = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(HomeConfig.RecommendRoute route) {
            super.setData(route);

            SpanUtils.Builder builder;
            // Both short names must be non-blank; otherwise the text starts empty and shows only
            // the tags added below.
            if (StringUtils.isNotBlank(route.startLocationNameShort) && StringUtils.isNotBlank(route.arriveLocationNameShort)) {
                builder = SpanUtils
                        .from(route.startLocationNameShort)
                        .append(" - ").setForegroundColor(Color.parseColor("#9F9F9F"))
                        .append(route.arriveLocationNameShort);
            } else {
                builder = SpanUtils.from("");
            }

            // Tags are added in the fixed order special, hot, dedicated, each as a space and then
            // one character passed to setImage with its own drawable, so a route with all three
            // flags gets three tags.
            if (route.isSpecial()) {
                builder
                    .append(" ").append("特").setImage(R.drawable.logistics_icon_recommend_special, true);
            }

            if (route.isHot()) {
                builder
                    .append(" ").append("热").setImage(R.drawable.logistics_icon_recommend_hot, true);
            }
            if (route.isDedicated()) {
                builder.append(" ").append("专").setImage(R.drawable.logistics_icon_zhuanxian, true);
            }
            locationView.setText(builder.build());

            // The price string takes the highlight colour and is followed by 元起, so a priceStr of
            // "800" reads 800元起.
            SpannableStringBuilder priceBuilder = SpanUtils.from(route.priceStr)
                    .setForegroundColor(Color.parseColor("#F9625E"))
                    .append("元起")
                    .build();
            priceView.setText(priceBuilder);
        }
    }

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(parent, R.layout.logistics_item_home_recommend);
    }

    public void bindItem(RecommendViewHolder holder, int position) {
        // The route is captured by the click lambda, so the tap uses the data bound at this
        // position.
        HomeConfig.RecommendRoute route = (HomeConfig.RecommendRoute) getItem(position);
        holder.setData(route);
        holder.itemView.setOnClickListener(view -> {
            Map<String, String> map = new HashMap<>();
            // The event's name property joins the two short names with a hyphen, so short names A
            // and B give "A-B".
            map.put("name", route.startLocationNameShort + "-" + route.arriveLocationNameShort);
            // getContext() is cast to Activity, so this adapter must be built with an Activity
            // context or the tap throws ClassCastException.
            AnalyticsHelper.sendPageEventWithProperties((Activity) getContext(), "logistics_home_recommend_route_click", map);

            // Each end carries the location id as currentId, the city name as currentName and the
            // full location name as completeName.
            CategoryInfo start = new CategoryInfo();
            start.currentId = route.startLocationId;
            start.currentName = route.startCityName;
            start.completeName = route.startLocationName;

            CategoryInfo end = new CategoryInfo();
            end.currentId = route.arriveLocationId;
            end.currentName = route.arriveCityName;
            end.completeName = route.arriveLocationName;

            LogisticsServiceActivity.start(getContext(), start, end);
        });
    }
}
