/*
 * Draws a vertical timeline of arrival records, one ArriveInfo per row, with dots, a connecting
 * line, city, time and remark. bindViewHolder styles row 0 as the start node, with a top margin,
 * dark text and a dot below. Every other row is a later node in grey with a dot above. The
 * connecting line is hidden on the last row so the track ends there. Visibility and colours are
 * set on every bind because a holder can be recycled between the first and later positions.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.request.ArriveInfo;
import com.lorrenix.bentley.util.StringUtils;

public class LogisticsAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PathViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LogisticsAdapter(Context context) {
        super(context);
    }

    public PathViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.logistics_item_path, parent, false);
        return new PathViewHolder(itemView);
    }

    public void bindViewHolder(PathViewHolder holder, final int position) {
        ArriveInfo arriveInfo = (ArriveInfo) getItem(position);
        // default text color: grey_AFAFAF
        holder.cityText.setTextColor(ActivityCompat.getColor(getContext(), R.color.grey_AFAFAF));
        // The remark is always prefixed with 备注:, and its row's visibility is decided further
        // down.
        holder.cityText.setText("备注:" + arriveInfo.arriveInfo);
        // The city is shown only when it is non-empty, and it is blanked as well so a recycled row
        // shows no old name.
        holder.infoText.setText(TextUtils.isEmpty(arriveInfo.arriveCityName) ? "" : arriveInfo.arriveCityName);
        holder.infoText.setVisibility(TextUtils.isEmpty(arriveInfo.arriveCityName) ? View.GONE : View.VISIBLE);
        // Only row 0 gets the margin, the lower dot and the dark colours.
        if (position == 0) {  // begin node
            holder.marginView.setVisibility(View.VISIBLE);
            holder.pointTop.setVisibility(View.INVISIBLE);
            holder.pointBottom.setVisibility(View.VISIBLE);
            holder.infoText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
            holder.timeText.setTextColor(ActivityCompat.getColor(getContext(), R.color.black_373737));
            // With a single record no node follows, so the line is hidden; otherwise it links to
            // the next row.
            if (getItemCount() == 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            // Every later row uses the upper dot and grey time and city text.
            holder.pointTop.setVisibility(View.VISIBLE);
            holder.pointBottom.setVisibility(View.INVISIBLE);
            holder.marginView.setVisibility(View.GONE);
            holder.timeText.setTextColor(ActivityCompat.getColor(getContext(), R.color.grey_AFAFAF));
            holder.infoText.setTextColor(ActivityCompat.getColor(getContext(), R.color.grey_AFAFAF));
            // Only the last row drops the line, e.g. with 4 records rows 1 and 2 show it and row 3
            // does not.
            if (position == (getItemCount() - 1)) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        // The remark row is hidden when arriveInfo is null or empty, even though its text was set
        // with the prefix above.
        if (TextUtils.isEmpty(arriveInfo.arriveInfo)) {
            holder.cityText.setVisibility(View.GONE);
        } else {
            holder.cityText.setVisibility(View.VISIBLE);
        }
        // A blank time is shown as an empty string.
        holder.timeText.setText(StringUtils.defaultIfBlank(arriveInfo.arriveDatetime, ""));

    }


    /**
     * Caches the timeline parts of a row: text views, margin, both dots and the line.
     */
    class PathViewHolder extends RecyclerView.ViewHolder {
        TextView infoText;
        View marginView;
        View pointTop;
        View pointBottom;
        View lineView;
        TextView timeText;
        TextView cityText;

        PathViewHolder(View view) {
            super(view);
            infoText = (TextView) view.findViewById(R.id.item_info);
            marginView = view.findViewById(R.id.margin_view);
            pointTop = view.findViewById(R.id.item_point1);
            pointBottom = view.findViewById(R.id.item_point2);
            lineView = view.findViewById(R.id.item_line);
            timeText = (TextView) view.findViewById(R.id.item_time);
            cityText = (TextView) view.findViewById(R.id.item_city);

        }
    }
}
