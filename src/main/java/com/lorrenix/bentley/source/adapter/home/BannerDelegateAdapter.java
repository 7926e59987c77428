/*
 * Binds a home-list row that holds a looping, auto-scrolling banner pager with a dot indicator for
 * a BannerItem. Each bind builds a new BannerAdapter from the item's banners and keeps the page
 * the pager was on when that page still exists. With exactly one banner it turns off auto-scroll
 * and hides the dots. The view holder swaps the pager's scroller by reflection once, when the
 * holder is created.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.imbryk.viewPager.LoopViewPager;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basicbiz.banner.BannerAdapter;
import com.lorrenix.bentley.entry.domain.BannerInfo;
import com.lorrenix.bentley.source.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.List;

public class BannerDelegateAdapter extends ActivityAdapterDelegate {

    public BannerDelegateAdapter(Activity context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> datas, int position) {
        return datas.get(position) instanceof BannerItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BannerViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> dataList, int position, @NonNull RecyclerView.ViewHolder holder) {
        BannerItem item = (BannerItem) dataList.get(position);
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        // With no banners, the pager keeps whatever it was showing before.
        if (item.banners == null || item.banners.isEmpty()) {
            return;
        }
        BannerAdapter adapter = new BannerAdapter(item.banners, getContext());
        // Every banner click sends the same analytics event, whichever banner was clicked.
        adapter.setOnBurySendListener(data -> {
            EventTracker.trackEvent("source_BannerMiddle_click");
        });
        // This is read before setAdapter replaces the adapter, so the visible page can be restored
        // after a rebind.
        int currentItem = bannerViewHolder.loopViewPager.getCurrentItem();
        bannerViewHolder.loopViewPager.setAdapter(adapter);
        //只有1条数据，不滚动
        bannerViewHolder.loopViewPager.setAutoScroll(item.banners.size() != 1);
        //恢复滚动条目
        if (currentItem < item.banners.size()) {
            // If the pager was on page 3 and the new list has 5 banners, page 3 is kept; with only
            // 2 banners it falls back to page 0.
            bannerViewHolder.indicator.setViewPager(bannerViewHolder.loopViewPager, currentItem);
        } else {
            bannerViewHolder.indicator.setViewPager(bannerViewHolder.loopViewPager, 0);
        }

        bannerViewHolder.indicator.setVisibility(item.banners.size() == 1 ? View.GONE : View.VISIBLE);
    }

    public static class BannerItem implements WeightedItem {
        public List<BannerInfo> banners;

        @Override
        public int getIndexWeight() {
            // Fixed weight reported through WeightedItem; the other home items shown report 200,
            // 350 and 500.
            return 300;
        }
    }

    static class BannerViewHolder extends BaseViewHolder {
        LoopViewPager loopViewPager;
        CirclePageIndicator indicator;

        BannerViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_banner);
            loopViewPager = (LoopViewPager) itemView.findViewById(R.id.view_loop_viewpager);
            indicator = (CirclePageIndicator) itemView.findViewById(R.id.view_indicator);
            setupScroller();
        }

        /**
         * 获取自定义的Scroller并通过反射设置给ViewPager
         */
        private void setupScroller() {
            try {
                // Replaces ViewPager's private mScroller field with a BannerScroller so page
                // changes animate through it. If the field cannot be found or set, the error is
                // printed and the pager keeps its default scroller.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                com.brantyu.bybannerlib.BannerScroller scroller = new com.brantyu.bybannerlib.BannerScroller(loopViewPager.getContext());
                scrollerField.set(loopViewPager, scroller);
            } catch (NoSuchFieldException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
