/*
 * Binds a recommended-seller row: the masked name, the deal counts and a row of tag icons loaded
 * from URLs. addSellerTags rebuilds the icon row and returns the width it takes in dp. The bind
 * then uses that width to limit the name, so the name and icons fit on one line.
 */
package com.lorrenix.bentley.source.adapter.sku.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.source.R;

import java.util.List;
import java.util.Locale;

/**
 * 推荐商家 Delegate
 *
 */
public class RecommendSellerDelegate extends ActivityAdapterDelegate {

    RecommendSellerDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        RecommendSellerViewHolder vh = (RecommendSellerViewHolder) holder;
        RecommendSellerItem recommendSeller = (RecommendSellerItem) items.get(position);

        vh.sellerNameView.setText(SessionHelper.maskPhone(recommendSeller.sellerName));
        // Formats with the default locale. A deal count of 5 and a car count of 3 read "成交5笔 |
        // 成交车辆3台".
        vh.dealCountView.setText(String.format(Locale.getDefault(), "成交%d笔 | 成交车辆%d台", recommendSeller.dealCount, recommendSeller.carCount));
        // This local carCount is the tag row's width in dp returned by addSellerTags, not the
        // item's car count.
        int carCount = addSellerTags(vh.tagLayout, recommendSeller.tags);
        // The name gets the screen width minus the tag width plus 45dp. With two tags that is 46 +
        // 45 = 91dp.
        vh.sellerNameView.setMaxWidth(ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(carCount + 45));
        // Set on every bind, so the row always calls the current item's listener. A null listener
        // removes the previous one.
        vh.itemView.setOnClickListener(recommendSeller.onClickListener);
    }

    private int addSellerTags(LinearLayout tagLayout, List<String> tags) {
        int carCount = 0;
        // Removing the old icons first stops a recycled holder from piling up tags. A null list
        // leaves the row empty and returns 0.
        tagLayout.removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(15), DensityUtils
                        .dpToPx(15));
                imageParams.leftMargin = DensityUtils.dpToPx(8);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                tagLayout.addView(iv, imageParams);
                // The grey colour shows as a placeholder while each tag image loads.
                ImageLoader2.loadWithPlaceholder(getContext(), tags.get(i), R.color.bg_grey, iv);
                // Each tag adds 23dp: a 15dp icon plus its 8dp left margin.
                carCount = carCount + 23;
            }
        }
        return carCount;
    }

    @Override
    public boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof RecommendSellerItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendSellerViewHolder(parent);
    }

    public static class RecommendSellerItem implements AdapterItem {
        public String sellerName;
        public List<String> tags;
        public int dealCount;
        public int carCount;
        public View.OnClickListener onClickListener;
    }

    static class RecommendSellerViewHolder extends BaseViewHolder {
        TextView sellerNameView = (TextView) itemView.findViewById(R.id.tv_seller_name);
        LinearLayout tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_seller_tag);
        TextView dealCountView = (TextView) itemView.findViewById(R.id.tv_deal_count);

        RecommendSellerViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_list_recommend_seller);
        }
    }
}
