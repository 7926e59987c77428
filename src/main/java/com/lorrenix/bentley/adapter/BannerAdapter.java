/*
 * Shows each BannerInfo as one picture row: OnCreateViewHolder makes a BannerHolder for every
 * position, and setData hands the banner's bannerPic and the row view to ImageLoader2.display.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.BannerInfo;

/**
 * The banners of the landing screen, one picture a row.
 */
public class BannerAdapter extends RecyclerArrayAdapter<BannerInfo> {

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every row gets the same holder and layout whatever its type.
        return new BannerHolder(parent);
    }

    static class BannerHolder extends BaseViewHolder<BannerInfo> {

        BannerHolder(ViewGroup parent) {
            super(parent, R.layout.item_banner_picture);
        }

        @Override
        public void setData(BannerInfo banner) {
            // The cast needs the root of item_banner_picture to be an ImageView; any other root
            // type throws ClassCastException on the first bind.
            ImageLoader2.display(getContext(), banner.bannerPic, (ImageView) itemView);
        }
    }
}
