/*
 * Shows a list of CarModel rows for quick picking. Each row binds the brand logo, the model name
 * and a price line with part of the text in orange, and reports taps through OnModelClickListener.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.entry.domain.model.CarModel;

public class FastModelAdapter extends PullRecyclerAdapter<CarModel> {

    public FastModelAdapter(Context context) {
        super(context);
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnModelClickListener clickListener;

    public void setOnModelClickListener(OnModelClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnModelClickListener {
        void onModelClick(CarModel selectedModel);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FastModelViewHolder(parent, R.layout.item_car_selector_fast_model);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // Lets PullRecyclerAdapter do its own binding first, then fills the quick-pick fields.
        super.OnBindViewHolder(holder, position);

        final FastModelViewHolder viewHolder = (FastModelViewHolder) holder;

        final CarModel model = getItem(position);

        viewHolder.nameView.setText(model.modelName);

        // Passes the full guide-price text, its trimmed price part and the orange color to
        // ColorSpanUtils.highlightText, then shows the returned span.
        SpannableStringBuilder builder = ColorSpanUtils.highlightText(model.getGuidePriceDesc(),
                model.getGuidePriceTrimWan(),
                ContextCompat.getColor(getContext(), R.color.orange_FF8903));
        viewHolder.priceView.setText(builder);


        ImageLoader2.load(getContext(), model.brandPic, R.color.bg_grey, viewHolder.brandImage);

        // The click handler is set again on every bind, so a recycled row always reports the model
        // it currently shows.
        holder.itemView.setOnClickListener(v -> {
            clickListener.onModelClick(model);
        });
    }

    /**
     * Looks up its three views once, when it is built, so binding only sets their content.
     */
    static class FastModelViewHolder extends BaseViewHolder<CarModel> {

        ImageView brandImage;
        TextView nameView;
        TextView priceView;

        private void bindViews(View itemView) {
            brandImage = (ImageView) itemView.findViewById(R.id.iv_brand);
            nameView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }

        FastModelViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            bindViews(itemView);
        }
    }

}
