/*
 * Renders a list item of type BannerBlock as a full-width banner. The holder sizes the banner
 * once, when it is created, from the screen width divided by the ratio passed to the constructor.
 * Each bind wraps the block's entries in a new BannerAdapter. Unlike the section delegate, no
 * bury-send listener is passed on, so taps only track, check auth and navigate.
 */
package com.lorrenix.bentley.basicbiz.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brantyu.bybannerlib.BYBanner;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.entry.model.Marker;

import java.util.List;

public class BannerBlockAdapter extends ActivityDelegate {

    static class BannerBlockHolder extends BaseViewHolder {

        BYBanner banner;

        BannerBlockHolder(ViewGroup parent, float heightRatio) {
            super(parent, R.layout.delegate_banner);

            banner = (BYBanner) itemView.findViewById(R.id.banner);
            int screenWidth = ScreenUtil.getScreenWidth(getContext());

            // 按宽高比计算 banner 高度
            banner.getLayoutParams().height = (int) Math.ceil(screenWidth / heightRatio);
        }
    }


    public static class BannerBlock implements Marker {
        public List<BannerInfo> banners;
    }

    private float heightRatio;

    public BannerBlockAdapter(Activity activity, float heightRatio) {
        super(activity);
        this.heightRatio = heightRatio;
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof BannerBlock;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new BannerBlockHolder(parent, heightRatio);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        BannerBlock bannerBlock = (BannerBlock) items.get(position);
        // With no entries, binding stops here and the banner is left as it was.
        if (bannerBlock.banners == null || bannerBlock.banners.size() == 0) {
            return;
        }
        // A new adapter is made on every bind, so the pages are rebuilt each time this row is
        // bound.
        BannerAdapter bannerAdapter = new BannerAdapter(bannerBlock.banners, activity);
        BannerBlockHolder bannerBlockHolder = (BannerBlockHolder) holder;
        bannerBlockHolder.banner.setAdapter(bannerAdapter);
        // A single entry neither auto-scrolls nor shows an indicator; two or more entries do both.
        bannerBlockHolder.banner.setAutoScroll(bannerBlock.banners.size() == 1 ? false : true);
        bannerBlockHolder.banner.setIndicatorVisible(bannerBlock.banners.size() == 1 ? false : true);
    }
}
