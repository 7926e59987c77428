/*
 * Pull-to-refresh list of flow records. Each row shows the type, account name, amount and time,
 * and tapping it opens the detail page for that record's flow number. FlowViewHolder builds and
 * binds the rows in setData, so the adapter only creates holders.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.pocket.PocketFlowDetailActivity;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowDetail;

/**
 * 存管流水列表，点击一条打开流水详情
 */
public class FlowListAdapter extends PullRecyclerAdapter<FlowDetail> {

    public FlowListAdapter(Context context) {
        super(context);
    }

    /**
     * Overrides the base class's capital-O OnCreateViewHolder rather than RecyclerView's
     * onCreateViewHolder; the row is inflated against the parent without being attached to it.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item_flow_record, parent, false));
    }

    private static class FlowViewHolder extends BaseViewHolder<FlowDetail> {
        /**
         * These initializers run just after super(itemView) in the constructor, so each $ lookup
         * happens once per holder, not on every bind.
         */
        TextView typeView = $(R.id.tv_flowTypeDesc);
        TextView subjectView = $(R.id.tv_flowSubject);
        TextView amountView = $(R.id.tv_flowAmount);
        TextView dateView = $(R.id.tv_flowDate);

        FlowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(FlowDetail data) {
            super.setData(data);
            typeView.setText(data.type);
            subjectView.setText(data.inAccountName);
            amountView.setText(data.amount);
            dateView.setText(data.time);
            // The click listener is replaced on every setData, so a recycled row opens the flow it
            // currently shows.
            itemView.setOnClickListener(v -> getContext().startActivity(
                    PocketFlowDetailActivity.createIntent(getContext(), data.flowNo)));
        }
    }
}
