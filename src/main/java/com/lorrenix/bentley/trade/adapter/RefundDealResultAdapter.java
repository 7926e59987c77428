/*
 * Shows a refund outcome as key/value rows built from a string map. setResults turns each map
 * entry into a ResultItem, in the map's iteration order, and passes the list to addItems.
 * bindResultHolder then reads the items back by position.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefundDealResultAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResultHolder((ResultHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultHolder(parent, viewType);
    }

    public RefundDealResultAdapter(Context context) {
        super(context);
    }

    public void setResults(Map<String, String> results) {
        List<ResultItem> list = new ArrayList<>();
        // A map with no entries still calls addItems, with an empty list.
        for (Map.Entry<String, String> entry : results.entrySet()) {
            ResultItem item = new ResultItem();
            item.key = entry.getKey();
            item.value = entry.getValue();
            list.add(item);
        }
        addItems(list);
    }

    public ResultHolder createResultHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.trade_item_refund_result, parent, false);
        return new ResultHolder(view);
    }

    public void bindResultHolder(ResultHolder holder, int position) {
        ResultItem item = (ResultItem) getItems().get(position);
        // Keys get a full-width colon appended, so key "A" is shown as "A：".
        holder.keyView.setText(String.format("%s：", item.key));
        holder.valueView.setText(item.value);
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;

        ResultHolder(View view) {
            super(view);
            keyView = view.findViewById(R.id.tv_key);
            valueView = view.findViewById(R.id.tv_value);
        }
    }

    /**
     * Row model for one map entry; both fields keep whatever the map had, null included.
     */
    static class ResultItem {
        String key;
        String value;
    }
}
