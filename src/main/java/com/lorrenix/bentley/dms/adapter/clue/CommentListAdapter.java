/*
 * Shows comments in a pull-to-refresh list, one CommentItem per row with the author's userName and
 * the comment content. The admin flag passed to the constructor is kept in a final field.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.CommentItem;

/**
 * 批注列表
 */
public class CommentListAdapter extends PullRecyclerAdapter<CommentItem> {

    private final boolean isAdmin;

    public CommentListAdapter(Context context, boolean isAdmin) {
        super(context);
        this.isAdmin = isAdmin;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates dms_item_comment, and setData looks up both TextViews again on every
        // bind because the holder keeps no references to them.
        return new BaseViewHolder<CommentItem>(parent, R.layout.dms_item_comment) {
            @Override
            public void setData(CommentItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.userName);
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(item.content);
            }
        };
    }
}
