/*
 * Binds a home-list row that shows two image tiles from an IndexModuleItem. Each of the first two
 * JumpBanner entries loads its image into one tile. On click, each tile sends its own analytics
 * event and then opens either a web page or a native route, chosen by jumpType.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.module.route.ModuleRouteCode;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.JumpBanner;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexModuleDelegateAdapter extends ActivityAdapterDelegate {

    protected IndexModuleDelegateAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> datas, int position) {
        return datas.get(position) instanceof IndexModuleItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new IndexModuleViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> dataList, int position, @NonNull RecyclerView.ViewHolder holder) {
        final IndexModuleItem item = (IndexModuleItem) dataList.get(position);
        IndexModuleViewHolder viewHolder = (IndexModuleViewHolder) holder;
        // With fewer than two modules the row is left as it is, and entries beyond the second are
        // ignored.
        if (item.modules == null || item.modules.size() < 2) {
            return;
        }

        // Index i pairs the i-th module with iv_first or iv_second, in the order the holder added
        // them.
        for (int i = 0; i < 2; i++) {
            ImageView imageView = viewHolder.imageViews.get(i);
            final JumpBanner banner = item.modules.get(i);

            ImageLoader2.load(getContext(), banner.imgUrl, imageView);
            imageView.setOnClickListener(view -> {
                // The event name comes from the banner, so each tile reports its own event.
                EventTracker.trackEvent(banner.pointName);
                // A jumpType of 1 opens jumpUrl as a web page. Any other value treats jumpUrl as a
                // route code, converted by StringUtils.toIntOrDefault with 0 as the fallback, and
                // passes jumpNativeValue to ModuleRouteCode.
                if (banner.jumpType == 1) {
                    //网页
                    WebLauncher.open(getContext(), banner.jumpUrl);
                } else {
                    ModuleRouteCode.go(getContext(), StringUtils.toIntOrDefault(banner.jumpUrl, 0), banner.jumpNativeValue);
                }

            });
        }
    }

    private static class IndexModuleViewHolder extends BaseViewHolder {
        /**
         * Holds the two tile views, in the same order as the two modules read in onBindItem.
         */
        List<ImageView> imageViews = new ArrayList<>();

        IndexModuleViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_index_module);

            imageViews.add((ImageView) itemView.findViewById(R.id.iv_first));
            imageViews.add((ImageView) itemView.findViewById(R.id.iv_second));
        }
    }

    public static class IndexModuleItem implements WeightedItem {
        public List<JumpBanner> modules;

        @Override
        public int getIndexWeight() {
            // Fixed weight reported through WeightedItem.
            return 200;
        }
    }
}
