/*
 * Shows report cards from a mixed list and picks the text by each item's class: period counts for
 * ReportRow, to-do status for ReportState, or title and value for Report.Rate. Every card uses the
 * same dms_item_report layout with a title view and a content view.
 */
package com.lorrenix.bentley.dms.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.report.Report;
import com.lorrenix.bentley.dms.domain.report.ReportRow;
import com.lorrenix.bentley.dms.domain.report.ReportState;

import java.util.ArrayList;
import java.util.List;

/**
 * 主管报表的卡片：各期数据行、待办状态与比率
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<Object> items = new ArrayList<>();

    public ReportAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than copying it, and the raw type lets that list hold
     * any mix of objects.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.dms_item_report, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Views are looked up on every bind because the anonymous holder stores nothing.
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        Object item = items.get(position);
        if (item instanceof ReportRow) {
            ReportRow row = (ReportRow) item;
            title.setText(row.title);
            content.setText("新增客户 " + row.clients + "　跟进 " + row.follows + "　成交 " + row.deals + "　战败 " + row.defeats);
        } else if (item instanceof ReportState) {
            ReportState state = (ReportState) item;
            title.setText("待办");
            // State 1 shows the counts, 2 shows the failure text, and any other value shows the
            // loading text, so 0 reads as still loading.
            content.setText(state.state == 1 ? "待跟进 " + state.unfollowed + "　逾期 " + state.overdue
                    : state.state == 2 ? "加载失败" : "加载中...");
        } else if (item instanceof Report.Rate) {
            title.setText(((Report.Rate) item).title);
            content.setText(((Report.Rate) item).value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
