/*
 * Renders the tiles inside one sell-car block, each with a background image, a count badge and a
 * height scaled from the screen width. A tap sends two analytics events, the second chosen by the
 * itemType that the outer adapter set. It then asks AuthChecker to check the item's requirement
 * and routes to the item's target only when access is allowed. setType should be called before
 * tiles are tapped, since the listener reads itemType at tap time.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.InnerModule;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.verify.AuthChecker;

import java.util.HashMap;
import java.util.Map;

public class SellCarInnerItemAdapter extends BaseRecyclerAdapter {
    /**
     * Defaults to 0, which selects the middle-source event; values other than 1 and 2 fall into
     * that same branch.
     */
    private int itemType;

    public SellCarInnerItemAdapter(Context context) {
        super(context);
    }

    public void setType(int itemType) {
        this.itemType = itemType;
    }

    @NonNull
    public SellCarInnerViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sell_car_button, parent, false);
        return new SellCarInnerViewHolder(view);
    }

    public void bindHolder(@NonNull SellCarInnerViewHolder innerViewHolder, int position) {
        final InnerModule item = (InnerModule) this.getItem(position);
        // A null item leaves the holder as it was last bound, with no change to its image, size or
        // click handling.
        if (item != null) {
            ImageLoader2.load(getContext(), item.backgroundImg, innerViewHolder.backgroundView);

            // A count of 0 hides the badge, and counts above 99 are capped in the text, e.g. 150
            // shows "99..." while 42 shows "42".
            innerViewHolder.messageView.setVisibility(item.redPoint == 0 ? View.GONE : View.VISIBLE);
            if (item.redPoint > 99) {
                innerViewHolder.messageView.setText("99...");
            } else {
                innerViewHolder.messageView.setText(String.valueOf(item.redPoint));
            }

            ViewGroup.LayoutParams layoutParams = innerViewHolder.itemView.getLayoutParams();
            int screenWidth = ScreenUtil.getScreenWidth(getContext());
            // height is 140 units on a 750-unit wide layout; small items take half the width
            if (item.isLarge()) {
                // Example: a 1080 px wide screen gives ceil(140 × 1080 / 750) = ceil(201.6) = 202
                // px.
                layoutParams.height = (int) Math.ceil(140 * (screenWidth * 1.)/750);
            } else {
                // Half the screen, rounded up after subtracting one pixel: 1080 px gives ceil(1079
                // / 2) = 540, then ceil(140 × 540 / 375) = 202 px, so large and small tiles end up
                // the same height.
                int width = (int) Math.ceil((int)Math.ceil((screenWidth-1) * 1. / 2) * 1.);
                layoutParams.height = (int) Math.ceil(140 * (width * 1.d) / 375);
            }

            innerViewHolder.itemView.setOnClickListener(view -> {
                Map<String, String> event = new HashMap<>();
                event.put("name", item.pointName);
                // Both casts of getContext() in this listener require the adapter's context to be
                // a BaseFragmentActivity, or the tap throws.
                AnalyticsHelper.sendPageEventWithProperties((BaseFragmentActivity) getContext(), "sell_car_custom_block_click", event);

                switch (itemType) {
                    case 1:
                        EventTracker.trackEventWithContent("lorrenix_salecar_below_actenter_click", item.pointName);
                        break;
                    case 2:
                        EventTracker.trackEventWithContent("lorrenix_salecar_bottom_seek_click", item.pointName);
                        break;
                    case 0:
                    default:
                        EventTracker.trackEventWithContent("lorrenix_salecar_middle_source_click", item.pointName);
                        break;
                }

                // The requirement's fields come straight from the item, and the route below runs
                // only inside onAllowed.
                AuthChecker.AuthRequirement req = new AuthChecker.AuthRequirement();
                req.categoryId = item.productType;
                req.rule = item.checkType;
                req.title = item.checkErrorMsg;
                AuthChecker.guardAuth((BaseFragmentActivity) getContext(), req, new AuthChecker.NoOpCallback() {
                    @Override
                    public void onAllowed() {
                        ModuleRouteCode.go(getContext(), item.type, item.nativeValue);
                    }
                });
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return this.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns SellCarInnerViewHolder.
        this.bindHolder((SellCarInnerViewHolder) viewHolder, position);
    }

    static class SellCarInnerViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView messageView;

        SellCarInnerViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.iv_bg);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }
}
