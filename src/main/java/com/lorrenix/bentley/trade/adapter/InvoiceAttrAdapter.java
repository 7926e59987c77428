/*
 * Shows invoice details as a mixed list in which each DetailItem's getType picks the row kind: 1 a
 * title, 2 a label and value pair, 3 a pair of card images, and any other value an empty spacer.
 * getItemViewType and onCreateViewHolder must agree on these numbers. Each row is filled by its
 * holder's setData. Tapping either image opens the image viewer with that single URL.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.DetailItem;

public class InvoiceAttrAdapter extends BaseRecyclerAdapter<DetailItem, BaseViewHolder<DetailItem>> {
    public InvoiceAttrAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder<DetailItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type not listed falls through to the spacer, so an unknown type renders as blank
        // space.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(parent, R.layout.trade_item_invoice_title);
            case 2:
                return new TextInfoViewHolder(parent, R.layout.trade_item_invoice_txt);
            case 3:
                return new PictureViewHolder(parent, R.layout.trade_item_invoice_pic);
            default:
                return new SpaceViewHolder(parent, R.layout.trade_item_invoice_space);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DetailItem item = getItem(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<DetailItem> holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * Has no setData override, so it shows only its layout.
     */
    private static class SpaceViewHolder extends BaseViewHolder<DetailItem> {
        SpaceViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }
    }

    private static class TitleViewHolder extends BaseViewHolder<DetailItem> {

        private TextView titleView;

        /**
         * Views here are looked up in the constructor, after super has inflated the layout;
         * PictureViewHolder does the same in field initializers, which also run after super.
         */
        TitleViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            titleView = $(R.id.tv_title);
        }

        @Override
        public void setData(DetailItem item) {
            super.setData(item);
            titleView.setText(item.getLabel());
        }
    }

    private static class TextInfoViewHolder extends BaseViewHolder<DetailItem> {

        private TextView keyView;
        private TextView valueView;

        TextInfoViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            keyView = $(R.id.tv_key);
            valueView = $(R.id.tv_value);
        }

        @Override
        public void setData(DetailItem item) {
            super.setData(item);
            keyView.setText(item.getLabel());
            valueView.setText(item.getValue());
        }
    }

    private static class PictureViewHolder extends BaseViewHolder<DetailItem> {

        private ImageView frontView = $(R.id.iv_card_front);
        private ImageView backView = $(R.id.iv_card_back);

        PictureViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        @Override
        public void setData(DetailItem item) {
            super.setData(item);
            // The value is split on semicolons; the first part loads the front view and the second
            // the back. For example, "a.jpg;b.jpg" loads a.jpg in front and b.jpg in back.
            String[] urls = item.getValue().split(";");
            ImageLoader2.load(getContext(), urls[0], frontView);
            ImageLoader2.load(getContext(), urls[1], backView);

            // Each image opens the viewer with only its own URL, passed through extraUrlsStr
            // rather than as a list.
            frontView.setOnClickListener(v -> openImage(urls[0]));
            backView.setOnClickListener(v -> openImage(urls[1]));
        }

        private void openImage(String url) {
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.extraUrlsStr, url);
            getContext().startActivity(intent);
        }
    }
}
