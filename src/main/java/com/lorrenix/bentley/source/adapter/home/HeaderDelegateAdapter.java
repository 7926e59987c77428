/*
 * A list delegate that claims every HeaderItem in the shared AdapterItem list, gives each one a
 * header row, and binds the title text and the "more" click listener from the item. HeaderItem's
 * weight orders it among other weighted items.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 分组标题：标题与"更多"
 */
public class HeaderDelegateAdapter extends ActivityAdapterDelegate {

    public HeaderDelegateAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // Matching is by type alone, so every HeaderItem in the list, however many there are, uses
        // this delegate.
        return items.get(position) instanceof HeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        HeaderItem item = (HeaderItem) items.get(position);
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        viewHolder.title.setText(item.title);
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // item's action; a null listener just removes it.
        viewHolder.more.setOnClickListener(item.moreListener);
    }

    public static class HeaderItem implements WeightedItem {
        public String title;
        public int height;
        public View.OnClickListener moreListener;

        @Override
        public int getIndexWeight() {
            // Just above the recommended cars (350).
            return 340;
        }
    }

    /**
     * The two views are looked up once per holder, not on each bind.
     */
    static class HeaderViewHolder extends BaseViewHolder {
        TextView title;
        View more;

        HeaderViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_header);
            title = itemView.findViewById(R.id.tv_header_title);
            more = itemView.findViewById(R.id.tv_header_more);
        }
    }
}
