/*
 * Renders a flat list of Item2 rows with sticky title headers, for the developer-tool screens.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder for rows, and StickyHeaderDecoration
 * calls onCreateHeaderViewHolder and onBindHeaderViewHolder for headers. Each of these hands off
 * to a public create or bind method, which subclasses can override. Headers and rows read the same
 * item at a given position. getHeaderId decides which adjacent rows share one header.
 */
package com.lorrenix.bentley.basic.service.develop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 开发工具列表adapter，标题作为吸顶头部
 */
public class CommonAdapter extends BaseRecyclerAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter {

    /**
     * Contract for any object placed in this adapter: getTitleId groups rows under a header,
     * getTitle fills that header, and getName and getContent fill the row.
     */
    public interface Item2 {
        long getTitleId();

        String getTitle();

        String getName();

        String getContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createTitleViewHolder(parent);
    }

    @Override

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because headers are only built by onCreateHeaderViewHolder, which always
        // returns a TitleViewHolder.
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        bindTitle(titleViewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder ignores viewType and always builds an ItemViewHolder, so every row
        // holder can be cast this way.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        bindItem(itemViewHolder, position);
    }

    public CommonAdapter(Context context) {
        super(context);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new ItemViewHolder(parent, R.layout.item_dev_tool_common);
    }

    public void bindItem(@NonNull ItemViewHolder itemViewHolder, final int position) {
        Item2 item2 = (Item2) getItem(position);
        itemViewHolder.nameView.setText(item2.getName());

        itemViewHolder.contentView.setText(item2.getContent());
        // An empty description hides the second line entirely instead of leaving a blank gap, so
        // the row shrinks to the name alone.
        if (StringUtils.isEmpty(item2.getContent())) {
            itemViewHolder.contentView.setVisibility(View.GONE);
        } else {
            itemViewHolder.contentView.setVisibility(View.VISIBLE);
        }

        // The lambda captures the position bound here and hands it to dispatchItemClick, which
        // reports clicks by index into the adapter's items.
        itemViewHolder.itemView.setOnClickListener(view -> dispatchItemClick(position));
    }

    public TitleViewHolder createTitleViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.item_dev_tool_common_title);
    }

    public void bindTitle(TitleViewHolder viewHolder, int position) {
        // A header shows the title of the item at the position the decoration passes in; every
        // item with the same title id is expected to carry the same title.
        Item2 item2 = (Item2) getItem(position);
        viewHolder.titleView.setText(item2.getTitle());
    }

    // 同一标题id的条目归在同一个吸顶头部下
    @Override
    public long getHeaderId(int position) {
        // With DevToolItem the title id is always 0, so the whole tool list sits under one header.
        return ((Item2) getItem(position)).getTitleId();
    }

    static class TitleViewHolder extends BaseViewHolder {

        private TextView titleView;

        TitleViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            // The header layout must contain a TextView with id tv_title, or bindTitle will fail
            // on a null view.
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class ItemViewHolder extends BaseViewHolder {

        private TextView nameView;
        private TextView contentView;

        ItemViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // tv_content may be hidden per row by bindItem, so its visibility must be set on every
            // bind and never left from a recycled row.
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
