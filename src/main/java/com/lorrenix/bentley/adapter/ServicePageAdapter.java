/*
 * Renders the service page as one flat list with three kinds of row: section headers, spacer rows
 * and service entries. getItemViewType maps each item's flags to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it according to the same type. Tapping
 * a service entry sends two analytics events and then routes to the entry's native target, but
 * only after AuthChecker allows the item's requirement.
 */
package com.lorrenix.bentley.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.ServiceItem;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.verify.AuthChecker;

import java.util.HashMap;
import java.util.Map;

public class ServicePageAdapter extends BaseRecyclerAdapter<ServiceItem, RecyclerView.ViewHolder> {

    public ServicePageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ServiceItem item = this.getItem(position);
        // The header flag wins over the margin flag, so an item with both set is type 0; an item
        // with neither set is type 1.
        return item.mIsHeader ? 0 : (item.mIsMargin ? 2 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any unexpected type falls back to a service-item row, matching the default branch in
        // onBindViewHolder.
        switch (viewType) {
            case 0:
                viewHolder = new HeaderViewHolder2(inflater.inflate(R.layout.item_service_head, viewGroup, false));
                break;
            case 2:
                viewHolder = new MarginViewHolder(inflater.inflate(R.layout.item_home_page_margin, viewGroup, false));
                break;
            case 1:
            default:
                viewHolder = new ServiceItemViewHolder(inflater.inflate(R.layout.item_service_item, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceItem item = this.getItem(position);
        // Recomputes the type from the item, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 0:
                ((HeaderViewHolder2) viewHolder).headerView.setText(item.mFunction);
                break;
            case 2:
                // do nothing
                break;
            default:
                ServiceItemViewHolder itemViewHolder = (ServiceItemViewHolder) viewHolder;
                ImageLoader2.load(context, item.mIconUrl, itemViewHolder.iconView);
                // Both views are set visible on every bind, so a recycled row always shows them
                // whatever their layout default is.
                itemViewHolder.descView.setVisibility(View.VISIBLE);
                itemViewHolder.enterView.setVisibility(View.VISIBLE);
                itemViewHolder.descView.setText(item.mFunctionDesc);
                itemViewHolder.titleView.setText(item.mFunction);
                //添加埋点
                viewHolder.itemView.setOnClickListener(v -> {
                    // The item is captured per bind; a rebound row gets a new listener for its new
                    // item.
                    Map<String, String> event = new HashMap<>();
                    event.put("name", item.mFunction);
                    // getContext() is cast to Activity here and to BaseFragmentActivity below. It
                    // must be the latter, or the click throws.
                    AnalyticsHelper.sendPageEventWithProperties((Activity) getContext(), "service_item_click", event);
                    EventTracker.trackEventWithContent("lorrenix_allservice_list_block_click", item.mFunctionDesc);

                    // The requirement's fields are copied from the item, and routing runs only
                    // inside onAllowed.
                    AuthChecker.AuthRequirement req = new AuthChecker.AuthRequirement();
                    req.categoryId = item.mProductType;
                    req.rule = item.mCheckType;
                    req.title = item.mCheckErrorMsg;
                    AuthChecker.guardAuth((BaseFragmentActivity) getContext(), req, new AuthChecker.NoOpCallback() {
                        @Override
                        public void onAllowed() {
                            ModuleRouteCode.go(context, item.mNativeType, item.mNativeValue);
                        }
                    });
                });
                break;
        }
    }

    /**
     * Holds the header's title view, which is filled from mFunction.
     */
    static class HeaderViewHolder2 extends RecyclerView.ViewHolder {
        TextView headerView;

        HeaderViewHolder2(View view) {
            super(view);
            headerView = view.findViewById(R.id.item_home_page_header);
        }
    }

    static class ServiceItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView iconView;
        ImageView enterView;

        ServiceItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_service_img);
            titleView = view.findViewById(R.id.item_service_tit);
            descView = view.findViewById(R.id.item_service_des);
            enterView = view.findViewById(R.id.item_service_enter);
        }
    }

    /**
     * Spacer row; it has nothing to bind.
     */
    static class MarginViewHolder extends RecyclerView.ViewHolder {
        MarginViewHolder(View view) {
            super(view);
        }
    }
}
