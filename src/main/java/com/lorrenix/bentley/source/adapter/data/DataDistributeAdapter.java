/*
 * Renders one distribution row from a DataDistributeItem. The delegate manager routes positions to
 * it by item class, and each holder is inflated once and then rebound with the name, an optional
 * tips line and three quote texts.
 */
package com.lorrenix.bentley.source.adapter.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

import java.util.List;

public class DataDistributeAdapter extends ActivityDelegate {

    public DataDistributeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        // Claims a position only when its item is a DataDistributeItem, which is what makes the
        // casts in bindViewHolder hold.
        return items.get(position) instanceof DataDistributeItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DataDistributeHolder(parent);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        DataDistributeItem item = (DataDistributeItem) items.get(position);
        DataDistributeHolder distributeHolder = (DataDistributeHolder) holder;
        distributeHolder.nameView.setText(item.name);
        // Holders are recycled, so an empty tips value both hides the view and clears its text;
        // otherwise a previous row's tips could stay in place.
        if (StringUtils.isEmpty(item.tips)) {
            distributeHolder.tipsView.setVisibility(View.GONE);
            distributeHolder.tipsView.setText("");
        } else {
            distributeHolder.tipsView.setVisibility(View.VISIBLE);
            distributeHolder.tipsView.setText(item.tips);
        }

        distributeHolder.riskView.setText(item.quoteRisk);
        distributeHolder.referenceView.setText(item.quoteReference);
        distributeHolder.expensiveView.setText(item.quoteExpensive);
    }

    /**
     * Plain data carrier filled by the caller; every field is shown as text as it is, and only
     * tips decides whether its view is visible.
     */
    public static class DataDistributeItem implements Marker {
        public String name;
        public String tips;
        public String quoteRisk;
        public String quoteReference;
        public String quoteExpensive;
    }

    static class DataDistributeHolder extends BaseViewHolder {

        /**
         * Field initializers run after the super constructor has inflated the layout, so itemView
         * is already set when these lookups happen.
         */
        TextView nameView = itemView.findViewById(R.id.tv_name);
        TextView tipsView = itemView.findViewById(R.id.tv_tips);
        TextView riskView = itemView.findViewById(R.id.tv_quote_risk);
        TextView referenceView = itemView.findViewById(R.id.tv_quote_reference);
        TextView expensiveView = itemView.findViewById(R.id.tv_quote_expensive);

        DataDistributeHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_data_distribute);
        }
    }

}
