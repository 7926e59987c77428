/*
 * Renders seller search results in a pull-to-refresh list, and all display work happens in the
 * holder's setData for each bound PartnerSummary. A row shows the masked partner name, deal and
 * vehicle counts, and one small icon per tag URL. Tapping a row can open SellerDetailActivity for
 * that partner, with tracking and login gating handled in the click listener.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.SellerDetailActivity;
import com.lorrenix.bentley.source.data.domain.PartnerSummary;

import java.util.List;
import java.util.Locale;

public class SellerSearchAdapter extends PullRecyclerAdapter<PartnerSummary> {

    public SellerSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // One row layout serves every item, so viewType is not consulted.
        return new SellerSearchViewHolder(viewGroup);
    }

    static class SellerSearchViewHolder
            extends BaseViewHolder<PartnerSummary> {

        TextView nameView;

        LinearLayout tagLayout;

        TextView dealCountView;

        SellerSearchViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.source_item_seller);
            nameView = (TextView) itemView.findViewById(R.id.tv_seller_name);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_seller_tag);
            dealCountView = (TextView) itemView.findViewById(R.id.tv_deal_count);
        }

        @Override
        public void setData(PartnerSummary partner) {
            super.setData(partner);
            nameView.setText(SessionHelper.maskPhone(partner.partnerName));
            // With orderCount 12 and carCount 30 this reads "成交12笔 | 成交车辆30台"; the default locale
            // decides how the digits are written.
            dealCountView.setText(String.format(Locale.getDefault(), "成交%d笔 | 成交车辆%d台",
                    partner.orderCount, partner.carCount));
            addTagIcons(tagLayout, partner.corpTagIcons);

            // Each bind installs a new listener, so it captures the partner currently shown rather
            // than one from an earlier use of this recycled row.
            itemView.setOnClickListener(v -> {
                // Tracking and navigation run only when openLoginIfVisitor returns false.
                if (!SessionHelper.openLoginIfVisitor(getContext())) {
                    EventTracker.trackEvent("FindCorp_Corp_click");
                    Intent intent = new Intent(getContext(), SellerDetailActivity.class);
                    // source_type is fixed at 1 here, alongside the partner's id and name.
                    intent.putExtra("source_type", 1);
                    intent.putExtra("merchant_id", partner.partnerId);
                    intent.putExtra("merchant_name", partner.partnerName);
                    getContext().startActivity(intent);
                }
            });
        }

        private void addTagIcons(LinearLayout layout, List<String> icons) {
            // Clearing first matters because a recycled row still holds the previous partner's
            // icons; a null list leaves the row empty.
            layout.removeAllViews();
            if (icons != null) {
                for (int i = 0; i < icons.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    // Each icon is 15dp square with an 8dp left margin, so three tags take 69dp of
                    // width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtils.dpToPx(15),
                            DensityUtils.dpToPx(15));
                    params.leftMargin = DensityUtils.dpToPx(8);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    layout.addView(imageView, params);
                    ImageLoader2.loadIcon(getContext(), icons.get(i), R.color.white, imageView);
                }
            }
        }
    }
}
