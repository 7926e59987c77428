/*
 * Lists name and content pairs in a pull-to-refresh list, one Map.Entry per row, with the key in
 * tv_name and the value in tv_content.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.dms.R;

import java.util.Map;

/**
 * 操作记录详情：每行名称与内容
 */
public class DetailAdapter extends PullRecyclerAdapter<Map.Entry<String, String>> {

    public DetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Key and value are read on each bind and passed straight to TextView.setText, which shows
        // a null value as empty text.
        return new BaseViewHolder<Map.Entry<String, String>>(parent, R.layout.dms_item_clue_detail) {
            @Override
            public void setData(Map.Entry<String, String> entry) {
                ((TextView) itemView.findViewById(R.id.tv_name)).setText(entry.getKey());
                ((TextView) itemView.findViewById(R.id.tv_content)).setText(entry.getValue());
            }
        };
    }
}
