/*
 * Renders a header card with a name and three value/description pairs from a DataHeaderItem. Each
 * value is formatted the same way: a non-blank suffix turns it into a styled span, an empty value
 * shows the 暂无 placeholder, and any other value shows as raw text. Each description is set
 * directly.
 */
package com.lorrenix.bentley.source.adapter.data;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

/**
 * 头部
 *
 */

public class DataHeaderAdapter extends ActivityDelegate {

    public DataHeaderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof DataHeaderItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DataHeaderHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int pos, @NonNull RecyclerView.ViewHolder holder) {
        DataHeaderItem item = (DataHeaderItem) items.get(pos);
        DataHeaderHolder headerHolder = (DataHeaderHolder) holder;
        headerHolder.nameView.setText(item.name);
        // The suffix is checked first, so a value with a suffix always takes the span route. The
        // chain marks the value bold and appends a space plus the suffix at 0.7 relative size,
        // e.g. value1 "85" with value1Suffix "%" gives "85 %" with a smaller "%".
        if (StringUtils.isNotBlank(item.value1Suffix)) {
            SpannableStringBuilder builder = SpanUtils
                    .from(item.value1)
                    .setBold()
                    .append(" " + item.value1Suffix)
                    .setRelativeSize(0.7f)
                    .build();
            headerHolder.value1View.setText(builder);
        } else if (StringUtils.isEmpty(item.value1)){
            headerHolder.value1View.setText("暂无");
        } else {
            headerHolder.value1View.setText(item.value1);
        }
        headerHolder.desc1View.setText(item.desc1);

        // Same three-way choice as for value1, applied to the second pair.
        if (StringUtils.isNotBlank(item.value2Suffix)) {
            SpannableStringBuilder builder = SpanUtils
                    .from(item.value2)
                    .setBold()
                    .append(" " + item.value2Suffix)
                    .setRelativeSize(0.7f)
                    .build();
            headerHolder.value2View.setText(builder);
        } else if (StringUtils.isEmpty(item.value2)){
            headerHolder.value2View.setText("暂无");
        } else {
            headerHolder.value2View.setText(item.value2);
        }
        headerHolder.desc2View.setText(item.desc2);

        // Same three-way choice again for the third pair; the three blocks have to be kept in step
        // if the formatting changes.
        if (StringUtils.isNotBlank(item.value3Suffix)) {
            SpannableStringBuilder builder = SpanUtils
                    .from(item.value3)
                    .setBold()
                    .append(" " + item.value3Suffix)
                    .setRelativeSize(0.7f)
                    .build();
            headerHolder.value3View.setText(builder);
        } else if (StringUtils.isEmpty(item.value3)){
            headerHolder.value3View.setText("暂无");
        } else {
            headerHolder.value3View.setText(item.value3);
        }

        headerHolder.desc3View.setText(item.desc3);

    }

    /**
     * Three parallel groups, each with a value, an optional suffix and a description, one group
     * per value/description view pair in the header; all are strings supplied by the caller.
     */
    public static class DataHeaderItem implements Marker {
        public String name;
        public String value1;
        public String value1Suffix;
        public String desc1;

        public String value2;
        public String value2Suffix;
        public String desc2;

        public String value3;
        public String value3Suffix;
        public String desc3;
    }

    /**
     * Each pair of views maps to one value/description group of DataHeaderItem; the lookups run
     * once, after the super constructor inflates the layout.
     */
    static class DataHeaderHolder extends BaseViewHolder {
        TextView nameView = itemView.findViewById(R.id.tv_data_name);

        TextView value1View = itemView.findViewById(R.id.tv_data1);
        TextView desc1View = itemView.findViewById(R.id.tv_data1_desc);

        TextView value2View = itemView.findViewById(R.id.tv_data2);
        TextView desc2View = itemView.findViewById(R.id.tv_data2_desc);

        TextView value3View = itemView.findViewById(R.id.tv_data3);
        TextView desc3View = itemView.findViewById(R.id.tv_data3_desc);

        DataHeaderHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_data_header);
        }
    }

}
