/*
 * Renders a weighted list section of banner entries as an inset banner with an optional background
 * color. It works like the block delegate, with three differences. The banner width is the screen
 * width less 24 dp. Each section reports a fixed index weight. A bury-send listener set on this
 * delegate is handed to each BannerAdapter it creates, so page taps reach that listener. The
 * listener must be set before a row is bound for that row's pages to use it.
 */
package com.lorrenix.bentley.basicbiz.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brantyu.bybannerlib.BYBanner;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.BannerInfo;

import java.util.List;

public class BannerSectionAdapter extends ActivityAdapterDelegate {

    static class BannerSectionHolder extends BaseViewHolder {

        BYBanner banner;

        BannerSectionHolder(ViewGroup parent, float heightRatio) {
            super(parent, R.layout.delegate_banner2);

            banner = (BYBanner) itemView.findViewById(R.id.banner);
            // For a 1080 px screen at density 3, the width is 1080 - 72 = 1008 px, and a ratio of
            // 2 makes the banner 504 px tall.
            int screenWidth = ScreenUtil.getScreenWidth(getContext()) - DensityUtils.dpToPx(24.0F);

            // 按宽高比计算 banner 高度
            banner.getLayoutParams().height = (int) Math.ceil(screenWidth / heightRatio);
        }
    }

    public static class BannerSection implements WeightedItem {
        public List<BannerInfo> banners;
        /**
         * A value of 0 means no color: bind then clears the background. Fully transparent black,
         * which is also 0, cannot be chosen this way.
         */
        public int backgroundColor;
        @Override
        public int getIndexWeight() {
            // The same weight, 300, for every section, whatever banners it holds.
            return 300;
        }
    }

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    private BannerAdapter.BurySendListener burySendListener;

    public void setOnBurySendListener(BannerAdapter.BurySendListener listener) {
        burySendListener = listener;
    }

    private float heightRatio;

    public BannerSectionAdapter(Activity activity, float heightRatio) {
        super(activity);
        this.heightRatio = heightRatio;
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof BannerSection;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new BannerSectionHolder(parent, heightRatio);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        BannerSection bannerSection = (BannerSection) items.get(position);
        // With no entries, binding stops before the banner or background is touched.
        if (bannerSection.banners == null || bannerSection.banners.size() == 0) {
            return;
        }
        BannerAdapter bannerAdapter = new BannerAdapter(bannerSection.banners, getContext());
        // May be null; BannerAdapter then skips the listener call on tap.
        bannerAdapter.setOnBurySendListener(burySendListener);
        BannerSectionHolder bannerSectionHolder = (BannerSectionHolder) holder;
        bannerSectionHolder.banner.setAdapter(bannerAdapter);
        bannerSectionHolder.banner.setAutoScroll(bannerSection.banners.size() == 1 ? false : true);
        bannerSectionHolder.banner.setIndicatorVisible(bannerSection.banners.size() == 1 ? false : true);

        // The background is set in both branches because holders are reused; without clearing it,
        // a recycled row would keep an earlier section's color.
        if (bannerSection.backgroundColor == 0) {
            bannerSectionHolder.itemView.setBackground(null);
        } else {
            bannerSectionHolder.itemView.setBackgroundColor(bannerSection.backgroundColor);
        }
    }
}
