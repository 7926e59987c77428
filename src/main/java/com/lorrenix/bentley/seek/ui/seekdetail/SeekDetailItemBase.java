/*
 * Base for seek detail sections that share one layout: a header with a title and a right-hand
 * text, a list, and a bottom line. After the superclass's onViewCreated, it binds these views and
 * gives the list a vertical linear layout manager with nested scrolling off. Subclasses set their
 * title and adapter in their own onViewCreated after calling super.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.seek.R;

public abstract class SeekDetailItemBase<T> extends InflatingView<T> {

    /**
     * The header views are nullable, but recyclerView is not; onViewCreated uses it without a
     * check.
     */
    @Nullable
    public View headerView;
    @Nullable
    public TextView headerTitle;
    @Nullable
    public TextView headerRight;
    public RecyclerView recyclerView;
    @Nullable
    public View bottomLine;

    private void bindViews(View view) {
        headerView = view.findViewById(R.id.seek_detail_item_header);
        headerTitle = (TextView) view.findViewById(R.id.seek_detail_item_header_title);
        headerRight = (TextView) view.findViewById(R.id.seek_detail_item_header_right);
        recyclerView = (RecyclerView) view.findViewById(R.id.seek_detail_item_rv);
        bottomLine = view.findViewById(R.id.seek_detail_item_bottom_line);
    }


    public SeekDetailItemBase(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
    }

    public SeekDetailItemBase(@NonNull Context context, @NonNull ViewGroup parent, Host host) {
        super(context, parent,host);
    }

    @Override
    protected int getLayoutRes(T model) {
        return R.layout.seek_activity_seek_detail_item;
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        bindViews(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list does not scroll on its own inside an outer scrolling
        // container.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
