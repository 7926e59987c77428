/*
 * Binds a section header row with a title, an optional subtitle and an optional action link.
 * Unlike the other delegates, binding happens here in bindViewHolder and not in the holder, which
 * only looks up its three text views once. Every field is reapplied on each bind, including
 * visibility and the click listener, so a recycled header never keeps state from another section.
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
 * 分区头部：标题、副标题与右侧"更多"入口
 */
public class SectionHeaders extends ActivityDelegate {
    public SectionHeaders(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof SectionHeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SectionHeaderHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        SectionHeaderItem item = (SectionHeaderItem) items.get(position);
        SectionHeaderHolder vh = (SectionHeaderHolder) holder;
        vh.titleText.setText(item.title);
        vh.subtitleText.setText(item.subtitle);
        // Only null hides the subtitle; an empty string keeps it visible with no text.
        vh.subtitleText.setVisibility(item.subtitle == null ? View.GONE : View.VISIBLE);
        vh.actionText.setText(item.actionText);
        // actionIcon is a drawable resource placed at the end of the action text; a value of 0
        // shows no icon.
        vh.actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.actionIcon, 0);
        // Text and icon are set before visibility, so a hidden action still carries them; only a
        // null actionText hides it.
        vh.actionText.setVisibility(item.actionText == null ? View.GONE : View.VISIBLE);
        // This is set even when actionClick is null, so a recycled header drops the listener it
        // had for an earlier section.
        vh.actionText.setOnClickListener(item.actionClick);
    }

    public static class SectionHeaderItem implements Marker {
        public String title;
        public String subtitle;
        public String actionText;
        public int actionIcon;
        public View.OnClickListener actionClick;
    }

    /**
     * Holds cached view references only; all data is pushed in by the delegate's bindViewHolder.
     */
    static class SectionHeaderHolder extends BaseViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextView actionText;

        SectionHeaderHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_section_header);
            titleText = itemView.findViewById(R.id.tv_section_title);
            subtitleText = itemView.findViewById(R.id.tv_section_subtitle);
            actionText = itemView.findViewById(R.id.tv_section_action);
        }
    }
}
