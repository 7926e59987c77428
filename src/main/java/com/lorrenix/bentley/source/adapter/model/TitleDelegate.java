/*
 * Shows a single line of title text for TitleItem entries. The holder is a bare BaseViewHolder
 * around the title layout, and each bind looks up the text view again and sets the item's title.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 单行标题
 */
public class TitleDelegate extends ActivityDelegate {
    public TitleDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof TitleItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // No view fields are cached, so bindViewHolder has to call findViewById on every bind.
        return new BaseViewHolder(parent, R.layout.source_delegate_title) {
        };
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(((TitleItem) items.get(position)).title);
    }

    /**
     * Only title is read; a null title shows an empty text view.
     */
    public static class TitleItem implements Marker {
        public String title;
    }
}
