/*
 * Lays out PosterItem pictures with their names in a pull-to-refresh grid. Preset mode blanks the
 * names, and the span lookup makes footer rows fill the whole grid width.
 */
package com.lorrenix.bentley.dms.adapter.poster;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.PosterItem;

/**
 * 海报网格：图与名称；预设海报不显示名称
 */
public class PosterAdapter extends PullRecyclerAdapter<PosterItem> {

    /**
     * Read on each bind, and setPreset does not redraw rows already shown.
     */
    private boolean preset;

    public PosterAdapter(Context context) {
        super(context);
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    /** 网格中加载更多与没有更多的底部占满一行 */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookup(int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Data positions take one span and every later position takes all of them; with
                // spanCount 3 and 10 posters, positions 0 to 9 get 1 and position 10 gets 3.
                return position < getCount() ? 1 : spanCount;
            }
        };
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PosterItem>(parent, R.layout.dms_item_poster) {
            @Override
            public void setData(PosterItem item) {
                ImageLoader2.load(getContext(), item.pictureUrl, R.color.bg_grey, (ImageView) itemView.findViewById(R.id.iv_poster));
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(preset ? "" : item.name);
            }
        };
    }
}
