/*
 * Alphabetical brand list with sticky letter headers. Each item's header id is the first character
 * of its letter, so neighbouring items with the same letter share one header. Each row shows the
 * brand name and icon. A tap records analytics and asks the source module to open that brand's
 * series list. The RecyclerView callbacks hand creation and binding to public helper methods.
 */
package com.lorrenix.bentley.source.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 源头车品牌选择列表
 */
public class BrandAdapter extends BaseRecyclerAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter {

    @Override
    public long getHeaderId(int position) {
        // The id is the char code of the first letter, e.g. "A" gives 65; every item must be a
        // BrandInfo with a non-empty mLetter.
        BrandInfo info = (BrandInfo) getItem(position);
        return info.mLetter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createLetterHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLetterHeader((LetterHeaderViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBrandViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBrandViewHolder((BrandViewHolder2) holder, position);
    }

    public BrandAdapter(Context context) {
        super(context);
    }

    @NonNull
    public BrandViewHolder2 createBrandViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandViewHolder2(parent, R.layout.source_item_brand);
    }

    public void bindBrandViewHolder(@NonNull BrandViewHolder2 holder, int position) {
        BrandInfo info = (BrandInfo) getItem(position);
        holder.nameView.setText(info.mName);
        // The listener holds the BrandInfo of this bind and is replaced when the holder is
        // rebound.
        holder.itemView.setOnClickListener(v -> onBrandClick(info));
        // Shows the bg_grey color in place of the icon while it loads.
        ImageLoader2.loadWithPlaceholderColor(getContext(),info.mIcon,R.color.bg_grey,holder.iconView);
    }

    public LetterHeaderViewHolder createLetterHeaderViewHolder(ViewGroup parent) {
        return new LetterHeaderViewHolder(parent, R.layout.source_item_letter_header);
    }

    public void bindLetterHeader(LetterHeaderViewHolder holder, int position) {
        BrandInfo car = (BrandInfo) getItem(position);
        holder.letterView.setText(car.mLetter);
    }

    private void onBrandClick(BrandInfo brandInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("name", brandInfo.mName);

        //采集品牌信息
        if (getContext() instanceof Activity) {
            AnalyticsHelper.sendPageEventWithProperties((Activity) getContext(), "carlist_brand_click", params);
        }
        EventTracker.trackEvent("lorrenix_carseekcar_list_block_click");

        // If the source module is not assembled, the click ends with a stack trace and a toast of
        // the error message.
        try {
            ModuleLocator.getSourceModule().openSeriesList(getContext(), brandInfo.mBrandId, brandInfo.mName);
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Views are found once, by id through $, when the holder is created.
     */
    static class BrandViewHolder2 extends BaseViewHolder {
        TextView nameView;

        ImageView iconView;

        BrandViewHolder2(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);

            nameView = (TextView) $(R.id.name);
            iconView = (ImageView) $(R.id.img);

        }
    }

    static class LetterHeaderViewHolder extends BaseViewHolder {
        TextView letterView;

        LetterHeaderViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            letterView = (TextView) $(R.id.letter);
        }
    }

}
