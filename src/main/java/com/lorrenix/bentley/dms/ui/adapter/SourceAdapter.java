/*
 * Shows lead sources in a pull-to-refresh list: each row displays the item's name, and its delete
 * button hands that item's id to the listener given through setOnDeleteListener. The listener is
 * read when the button is tapped, so setting it after rows are bound still reaches them.
 */
package com.lorrenix.bentley.dms.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.SourceItem;


/**
 * 线索来源列表：名称与删除
 */
public class SourceAdapter extends PullRecyclerAdapter<SourceItem> {

    public interface OnDeleteListener {
        void onDelete(Long id);
    }

    /**
     * Read at tap time by every row's delete button.
     */
    private OnDeleteListener onDeleteListener;

    public SourceAdapter(Context context) {
        super(context);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // setData runs on every bind, so a recycled row's click handler is replaced and reports
        // the item it now shows.
        return new BaseViewHolder<SourceItem>(parent, R.layout.dms_item_source) {
            @Override
            public void setData(SourceItem item) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.name);
                // Passes this row's id, which may be null because the field is a Long.
                itemView.findViewById(R.id.btn_delete).setOnClickListener(v ->
                        onDeleteListener.onDelete(item.id));
            }
        };
    }
}
