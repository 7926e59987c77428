/*
 * Draws refund progress records as a vertical timeline. Each row shows the record's content and
 * time plus connector pieces that depend on the row's place in the list. getItemViewType
 * classifies the position, and bindProcessHolder maps that class to one of the holder's show
 * methods before filling the text.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.CustomerServiceOrder;

public class RefundProcessAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProcessHolder((ProcessHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProcessHolder(parent, viewType);
    }

    public RefundProcessAdapter(Context context) {
        super(context);
    }

    /**
     * Position classes are 0 for a single-item list, 1 for the first row, 2 for a middle row and 3
     * for the last row. With four records the types are 1, 2, 2, 3; with two they are 1, 3. The
     * initial 1 is always overwritten by one of the branches.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (getItems().size() == 1) {
            type = 0;
        } else if (position == 0) {
            type = 1;
        } else if (position == getItems().size() - 1) {
            type = 3;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * The view type is ignored here: every class inflates the same layout, and the look is set at
     * bind time.
     */
    public ProcessHolder createProcessHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.trade_item_refund_process, parent, false);
        return new ProcessHolder(view);
    }

    public void bindProcessHolder(ProcessHolder holder, int position) {
        // The class is recomputed from position on each bind, so the connector pieces match the
        // row's current place in the list.
        switch (getItemViewType(position)) {
            case 0:
                holder.hideAll();
                break;
            case 1:
                holder.showFirst();
                break;
            case 2:
                holder.showMiddle();
                break;
            case 3:
                holder.showLast();
                break;
        }

        CustomerServiceOrder.OperateRecord operateRecord = (CustomerServiceOrder.OperateRecord) getItems().get(position);
        holder.contentView.setText(operateRecord.content);
        holder.timeView.setText(operateRecord.operateTime);
    }

    static class ProcessHolder extends RecyclerView.ViewHolder {

        View topView;
        View middleView;
        View bottomView;
        View bottomLineView;
        TextView contentView;
        TextView timeView;

        ProcessHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            topView = view.findViewById(R.id.view_top);
            middleView = view.findViewById(R.id.view_middle);
            bottomView = view.findViewById(R.id.view_bottom);
            bottomLineView = view.findViewById(R.id.view_bottom_line);
            contentView = view.findViewById(R.id.tv_content);
            timeView = view.findViewById(R.id.tv_time);
        }

        /**
         * Each show method starts from hideAll, so a recycled holder keeps none of the pieces from
         * its last position.
         */
        void showFirst() {
            hideAll();
            topView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }

        void showMiddle() {
            hideAll();
            middleView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }

        /**
         * The last row drops the bottom line, so nothing runs below the final record.
         */
        void showLast() {
            hideAll();
            bottomView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.GONE);
        }

        void hideAll() {
            topView.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
        }
    }
}
