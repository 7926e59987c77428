/*
 * Lists browse-history contacts. Each row shows the contact's display text, a portrait with
 * default_avatar given as the placeholder, and the access time, with the divider hidden on the
 * first row.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.ContactInfo;

/**
 * 浏览历史页面
 */

public class BrowseHistoryAdapter extends PullRecyclerAdapter<ContactInfo> {

    public BrowseHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrowseHistoryViewHolder(parent, R.layout.source_item_browse_history);
    }

    private class BrowseHistoryViewHolder extends BaseViewHolder<ContactInfo> {
        TextView descView;
        ImageView thumbView;
        TextView dateView;
        View dividerView;

        BrowseHistoryViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            descView = (TextView) $(R.id.tv_desc);
            thumbView = (ImageView) $(R.id.iv_thumb);
            dateView = (TextView) $(R.id.tv_date);
            dividerView = $(R.id.line_divider);
        }

        @Override
        public void setData(ContactInfo contactInfo) {
            // The base class gets the item first, before the row's own views are filled.
            super.setData(contactInfo);

            // Only the row at layout position 0 hides its divider, so no line sits above the first
            // entry.
            dividerView.setVisibility(getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
            descView.setText(contactInfo.getDisplayText());
            ImageLoader2.loadImage(getContext(), contactInfo.portraitImgs, R.drawable.default_avatar, thumbView);
            dateView.setText(contactInfo.accessTime);
        }
    }
}
